// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: reads an entity's id for the store.
package io.objectbox.internal;

/** Reads the id of an entity object (0 while it was never put). */
public interface IdGetter<T> {
    long getId(T object);
}
