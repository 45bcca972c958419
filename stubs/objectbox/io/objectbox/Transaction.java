// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: the write transaction the cursors run in.
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A write to the objects of one entity class: ids are handed out and objects collected here, and
 * only commit() makes them visible in the store. The caller holds the objects' lock throughout.
 */
public class Transaction {
    private final StoredEntities<Object> entities;
    private final Map<Long, Object> written = new LinkedHashMap<>();
    private long lastId;

    @SuppressWarnings("unchecked")
    Transaction(StoredEntities<?> entities) {
        this.entities = (StoredEntities<Object>) entities;
        this.lastId = entities.lastId;
    }

    /**
     * The id an object put with the given id gets: the next one for 0, otherwise the given id. An
     * id that is not self-assignable must be one handed out before.
     */
    long assignId(long id) {
        if (id == 0) {
            return ++lastId;
        }
        if (id > lastId) {
            if (!entities.idSelfAssignable) {
                throw new IllegalArgumentException("ID " + id + " of " + entities.info.getEntityName()
                        + " was never handed out (last is " + lastId + "); put with ID 0 to insert a new object");
            }
            lastId = id;
        }
        return id;
    }

    void put(long id, Object entity) {
        written.put(id, entity);
    }

    /** Stores every object written, replacing those stored under the same ids. */
    void commit() {
        entities.objects.putAll(written);
        entities.lastId = lastId;
    }
}
