// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: put, get, getAll, remove, removeAll, count and
// query on the objects of one entity class.
package io.objectbox;

import io.objectbox.internal.IdGetter;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The objects of one entity class in a store. Objects are kept as they were put (not copied) and
 * listed by ascending id.
 */
public class Box<T> {
    private final BoxStore store;
    private final StoredEntities<T> entities;

    Box(BoxStore store, StoredEntities<T> entities) {
        this.store = store;
        this.entities = entities;
    }

    /**
     * Stores the entity and returns its id, also written into the entity: an id of 0 gets the next
     * id, any other id replaces the object stored under it.
     */
    public long put(T entity) {
        return write(Collections.singletonList(entity));
    }

    /** Stores every entity in one transaction, as put(entity) does each. */
    public void put(Collection<T> entities) {
        write(entities);
    }

    private long write(Collection<T> objects) {
        long id = 0;
        synchronized (entities) {
            Transaction tx = new Transaction(entities);
            Cursor<T> cursor = entities.info.getCursorFactory().createCursor(tx, Cursor.newHandle(), store);
            try {
                for (T object : objects) {
                    id = cursor.put(object);
                    tx.put(id, object);
                }
            } finally {
                cursor.close();
            }
            tx.commit();
        }
        return id;
    }

    /** The object stored under the id, or null. */
    public T get(long id) {
        synchronized (entities) {
            return entities.objects.get(id);
        }
    }

    /** Every stored object, by ascending id, in a new list. */
    public List<T> getAll() {
        synchronized (entities) {
            return new ArrayList<>(entities.objects.values());
        }
    }

    public long count() {
        synchronized (entities) {
            return entities.objects.size();
        }
    }

    /** Removes the object stored under the id; false if there was none. */
    public boolean remove(long id) {
        synchronized (entities) {
            return entities.objects.remove(id) != null;
        }
    }

    /** Removes the object stored under the entity's id; false if there was none. */
    public boolean remove(T entity) {
        return remove(entities.info.getIdGetter().getId(entity));
    }

    /** Removes the objects stored under these entities' ids. */
    public void remove(Collection<T> objects) {
        IdGetter<T> idGetter = entities.info.getIdGetter();
        synchronized (entities) {
            for (T object : objects) {
                entities.objects.remove(idGetter.getId(object));
            }
        }
    }

    /** Removes every object; ids handed out before are not handed out again. */
    public void removeAll() {
        synchronized (entities) {
            entities.objects.clear();
        }
    }

    /** A query over this box's objects. */
    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, entities.info.getEntityClass());
    }
}
