/*
 * Writes TabModel objects to the store. put passes the user and tab strings, each paired with its
 * property id from TabModel_, to one native collect call, then copies the id the store returns
 * back into the object, so both classes must agree on those ids.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class TabModelCursor extends Cursor<TabModel> {
    private static final TabModel_.TabModelIdGetter ID_GETTER = TabModel_.__ID_GETTER;


    private final static int __ID_user = TabModel_.user.id;
    private final static int __ID_tab = TabModel_.tab.id;

    public TabModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TabModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TabModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(TabModel entity) {
        String user = entity.getUser();
        // A property id of 0 tells the collect call to skip that slot, so a null user is simply
        // not written.
        int __id2 = user != null ? __ID_user : 0;
        String tab = entity.getTab();
        int __id3 = tab != null ? __ID_tab : 0;

        // Only the first two string slots are used; every other slot pairs id 0 with a null or
        // zero value and is ignored.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, user, __id3, tab, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<TabModel> {
        @Override
        public Cursor<TabModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TabModelCursor(tx, cursor, boxStore);
        }
    }
}
