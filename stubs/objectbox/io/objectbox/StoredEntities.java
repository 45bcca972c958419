// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Not an ObjectBox class: the in-memory objects of one entity class.
package io.objectbox;

import java.util.TreeMap;

/**
 * The stored objects of one entity class, by id in ascending order, and the highest id handed out
 * or kept so far. Guarded by its own lock.
 */
final class StoredEntities<T> {
    final EntityInfo<T> info;
    /** Whether the id is @Id(assignable = true), read from the model's flags. */
    final boolean idSelfAssignable;
    final TreeMap<Long, T> objects = new TreeMap<>();
    long lastId;

    StoredEntities(EntityInfo<T> info, boolean idSelfAssignable) {
        this.info = info;
        this.idSelfAssignable = idSelfAssignable;
    }
}
