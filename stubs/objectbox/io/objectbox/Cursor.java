// A plain stand-in for ObjectBox, whose native library is not served for this machine; keeps
// entities in memory. Written from this app's calls: the base of the generated *Cursor classes,
// whose put() hands its values to the collect methods and writes the returned id into the entity.
package io.objectbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes objects of one entity class in a transaction. A put runs through one or more collect
 * calls; the one flagged PUT_FLAG_COMPLETE gets the object's id. The values themselves are not
 * copied: the box keeps the object.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    /** The cursors now open, by handle, for the static collect methods to find. */
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_HANDLE = new AtomicLong();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        OPEN.put(cursor, this);
    }

    public abstract long getId(T entity);

    /** Puts the entity and returns its id (also set on the entity). */
    public abstract long put(T entity);

    /** A handle for a cursor about to be opened. */
    static long newHandle() {
        return LAST_HANDLE.incrementAndGet();
    }

    void close() {
        OPEN.remove(cursor);
    }

    private static long collect(long cursor, long keyIfComplete, int flags) {
        Cursor<?> open = OPEN.get(cursor);
        if (open == null) {
            throw new IllegalStateException("Cursor " + cursor + " is not open");
        }
        return (flags & PUT_FLAG_COMPLETE) != 0 ? open.tx.assignId(keyIfComplete) : 0;
    }

    /** Part of a put with up to 3 strings, a byte array, 3 longs, 3 ints, a float and a double. */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBytes, byte[] valueBytes,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat, float valueFloat, int idDouble, double valueDouble) {
        return collect(cursor, keyIfComplete, flags);
    }

    /** Part of a put with up to 4 strings. */
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(cursor, keyIfComplete, flags);
    }
}
