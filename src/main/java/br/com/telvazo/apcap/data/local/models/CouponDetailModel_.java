/*
 * Describes CouponDetailModel to ObjectBox through EntityInfo. It declares one Property per field,
 * holding its position, model id, type and name, and gives the entity's id, names, id getter and
 * cursor factory. MyObjectBox registers __INSTANCE with the store builder, and
 * CouponDetailModelCursor reads the property ids from here. __INSTANCE must come before the
 * properties, since each Property is built with it; the getters can return fields declared later
 * because they only run after class initialization.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CouponDetailModel_ implements EntityInfo<CouponDetailModel> {

    // Leave INSTANCE and static accessors up here to avoid illegal forward references
    public static final CouponDetailModel_ __INSTANCE = new CouponDetailModel_();

    /**
     * The arguments are the owning entity, the position in __ALL_PROPERTIES (0), the model
     * property id (1), the Java type, the name, the id marker and the database name.
     */
    public static final Property<CouponDetailModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<CouponDetailModel> user = new Property<>(__INSTANCE, 1, 2, String.class, "user");

    /**
     * The position is 2 but the model id is 4; only the id has to match MyObjectBox, where coupon
     * is also the lastPropertyId of this entity.
     */
    public static final Property<CouponDetailModel> coupon = new Property<>(__INSTANCE, 2, 4, String.class, "coupon");

    /**
     * The array order must follow the positions 0, 1 and 2 given to each Property above.
     */
    public static final Property<CouponDetailModel>[] __ALL_PROPERTIES = new Property[]{
        id,
        user,
        coupon
    };

    public static final Property<CouponDetailModel> __ID_PROPERTY = id;

    @Override
    public Property<CouponDetailModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<CouponDetailModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<CouponDetailModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<CouponDetailModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getEntityName() {
        return "CouponDetailModel";
    }

    @Override
    public String getDbName() {
        return "CouponDetailModel";
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 6 given to CouponDetailModel in MyObjectBox.getModel.
        return 6;
    }

    @Override
    public Class<CouponDetailModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<CouponDetailModel> __ENTITY_CLASS = CouponDetailModel.class;

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "CouponDetailModel";

    public static final String __DB_NAME = "CouponDetailModel";

    /**
     * The store gets its cursors through this factory, so every put for this entity runs
     * CouponDetailModelCursor.put.
     */
    public static final CursorFactory<CouponDetailModel> __CURSOR_FACTORY = new CouponDetailModelCursor.Factory();

    @Internal
    static final CouponDetailModelIdGetter __ID_GETTER = new CouponDetailModelIdGetter();

    @Internal
    static final class CouponDetailModelIdGetter implements IdGetter<CouponDetailModel> {
        @Override
        public long getId(CouponDetailModel object) {
            // Reads the id straight from the entity, the same value the cursor passes on put.
            return object.getId();
        }
    }
}
