/*
 * Describes FriendModel to ObjectBox through EntityInfo. It gives one Property per field with its
 * position, model id, type and name, plus the entity id 2, the names, the id getter and the cursor
 * factory. MyObjectBox registers __INSTANCE with the store builder, and FriendModelCursor reads
 * each Property's id when it loads. __INSTANCE is first so that each Property can be built from
 * it.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FriendModel_ implements EntityInfo<FriendModel> {

    // Leave INSTANCE and static accessors up here to avoid illegal forward references
    public static final FriendModel_ __INSTANCE = new FriendModel_();

    /**
     * Position 0, model id 1, marked as the id with database name "id".
     */
    public static final Property<FriendModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The position is 1 but the model id is 8, matching FriendModel's lastPropertyId in
     * MyObjectBox; cursor writes use the 8.
     */
    public static final Property<FriendModel> loggedUser = new Property<>(__INSTANCE, 1, 8, String.class, "loggedUser");

    /**
     * From name through cep the position and model id match, 2 through 7.
     */
    public static final Property<FriendModel> name = new Property<>(__INSTANCE, 2, 2, String.class, "name");

    public static final Property<FriendModel> cpf = new Property<>(__INSTANCE, 3, 3, String.class, "cpf");

    public static final Property<FriendModel> birthdate = new Property<>(__INSTANCE, 4, 4, String.class, "birthdate");

    public static final Property<FriendModel> email = new Property<>(__INSTANCE, 5, 5, String.class, "email");

    public static final Property<FriendModel> phone = new Property<>(__INSTANCE, 6, 6, String.class, "phone");

    public static final Property<FriendModel> cep = new Property<>(__INSTANCE, 7, 7, String.class, "cep");

    /**
     * These are listed by position, so loggedUser is second even though its id is the largest.
     */
    public static final Property<FriendModel>[] __ALL_PROPERTIES = new Property[]{
        id,
        loggedUser,
        name,
        cpf,
        birthdate,
        email,
        phone,
        cep
    };

    public static final Property<FriendModel> __ID_PROPERTY = id;

    @Override
    public Property<FriendModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<FriendModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<FriendModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<FriendModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getEntityName() {
        return "FriendModel";
    }

    @Override
    public String getDbName() {
        return "FriendModel";
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 2 that MyObjectBox assigns to FriendModel.
        return 2;
    }

    @Override
    public Class<FriendModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<FriendModel> __ENTITY_CLASS = FriendModel.class;

    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "FriendModel";

    public static final String __DB_NAME = "FriendModel";

    /**
     * The store creates FriendModelCursor instances through this factory.
     */
    public static final CursorFactory<FriendModel> __CURSOR_FACTORY = new FriendModelCursor.Factory();

    @Internal
    static final FriendModelIdGetter __ID_GETTER = new FriendModelIdGetter();

    @Internal
    static final class FriendModelIdGetter implements IdGetter<FriendModel> {
        @Override
        public long getId(FriendModel object) {
            // Returns the entity's id field as the ObjectBox id.
            return object.getId();
        }
    }
}
