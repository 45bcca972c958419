// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: find() and findFirst() of a built query.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A built query; each find runs it again over the box's objects as they are then. */
public class Query<T> {
    private final Box<T> box;
    private final List<Predicate<T>> conditions;

    Query(Box<T> box, List<Predicate<T>> conditions) {
        this.box = box;
        this.conditions = conditions;
    }

    /** Every matching object, by ascending id. */
    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** The matching object with the lowest id, or null. */
    public T findFirst() {
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                return entity;
            }
        }
        return null;
    }

    private boolean matches(T entity) {
        for (Predicate<T> condition : conditions) {
            if (!condition.test(entity)) {
                return false;
            }
        }
        return true;
    }
}
