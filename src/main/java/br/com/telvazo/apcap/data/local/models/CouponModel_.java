/*
 * Describes CouponModel to ObjectBox by implementing EntityInfo. It holds one Property per field
 * with its position, model id, type and name, plus the entity id 4, the names, the id getter and
 * the cursor factory. MyObjectBox registers __INSTANCE, and CouponModelCursor reads the property
 * ids here when it loads. __INSTANCE is declared first because every Property is built from it.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class CouponModel_ implements EntityInfo<CouponModel> {

    // Leave INSTANCE and static accessors up here to avoid illegal forward references
    public static final CouponModel_ __INSTANCE = new CouponModel_();

    /**
     * The id property has position 0 and model id 1, and is marked as the id with database name
     * "id".
     */
    public static final Property<CouponModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<CouponModel> user = new Property<>(__INSTANCE, 1, 2, String.class, "user");

    /**
     * The position (2) and the model id (6) differ. The position indexes __ALL_PROPERTIES, while 6
     * is the id that MyObjectBox and the cursor use for the date.
     */
    public static final Property<CouponModel> date = new Property<>(__INSTANCE, 2, 6, Date.class, "date");

    /**
     * Position 3 and model id 3 happen to match here.
     */
    public static final Property<CouponModel> product = new Property<>(__INSTANCE, 3, 3, String.class, "product");

    public static final Property<CouponModel> coupon = new Property<>(__INSTANCE, 4, 5, String.class, "coupon");

    /**
     * This is the order of the positions 0 to 4, not the order of the model ids.
     */
    public static final Property<CouponModel>[] __ALL_PROPERTIES = new Property[]{
        id,
        user,
        date,
        product,
        coupon
    };

    public static final Property<CouponModel> __ID_PROPERTY = id;

    @Override
    public Property<CouponModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<CouponModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<CouponModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<CouponModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getEntityName() {
        return "CouponModel";
    }

    @Override
    public String getDbName() {
        return "CouponModel";
    }

    @Override
    public int getEntityId() {
        // Must equal the entity id 4 for CouponModel in MyObjectBox.getModel.
        return 4;
    }

    @Override
    public Class<CouponModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<CouponModel> __ENTITY_CLASS = CouponModel.class;

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "CouponModel";

    public static final String __DB_NAME = "CouponModel";

    /**
     * Gives the store its way to create CouponModelCursor instances.
     */
    public static final CursorFactory<CouponModel> __CURSOR_FACTORY = new CouponModelCursor.Factory();

    @Internal
    static final CouponModelIdGetter __ID_GETTER = new CouponModelIdGetter();

    @Internal
    static final class CouponModelIdGetter implements IdGetter<CouponModel> {
        @Override
        public long getId(CouponModel object) {
            // Reads the entity's own id field.
            return object.getId();
        }
    }
}
