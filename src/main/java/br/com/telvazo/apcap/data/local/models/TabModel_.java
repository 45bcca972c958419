/*
 * Describes the TabModel entity to ObjectBox: its names, entity id 5, three properties (id, user,
 * tab), the id getter and the factory that builds TabModelCursor. Static fields initialize in
 * textual order, so __INSTANCE is set before the Property fields that refer to it. Every getter
 * returns one of these shared constants.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class TabModel_ implements EntityInfo<TabModel> {

    public static final String __ENTITY_NAME = "TabModel";

    public static final String __DB_NAME = "TabModel";

    public static final int __ENTITY_ID = 5;

    public static final Class<TabModel> __ENTITY_CLASS = TabModel.class;

    public static final CursorFactory<TabModel> __CURSOR_FACTORY = new TabModelCursor.Factory();

    @Internal
    static final TabModelIdGetter __ID_GETTER = new TabModelIdGetter();

    /**
     * Declared ahead of the properties because each Property constructor receives it; moving it
     * below them would pass null.
     */
    public final static TabModel_ __INSTANCE = new TabModel_();

    public final static Property<TabModel> id = new Property<TabModel>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<TabModel> user = new Property<TabModel>(__INSTANCE, 1, 2, String.class, "user");

    /**
     * Ordinal 2 but model id 4; TabModelCursor reads this id, not the ordinal, when it writes the
     * tab value.
     */
    public final static Property<TabModel> tab = new Property<TabModel>(__INSTANCE, 2, 4, String.class, "tab");

    @SuppressWarnings("unchecked")
    public final static Property<TabModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            user,
            tab
    };

    public final static Property<TabModel> __ID_PROPERTY = id;

    @Override
    public Class<TabModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<TabModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<TabModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IdGetter<TabModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TabModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns object.getId() unchanged; TabModelCursor reaches it through its ID_GETTER field.
     */
    @Internal
    static final class TabModelIdGetter implements IdGetter<TabModel> {
        @Override
        public long getId(TabModel object) {
            return object.getId();
        }
    }
}
