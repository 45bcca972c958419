/*
 * Describes the WinnerCouponModel entity to ObjectBox: its names, entity id 7, six properties, the
 * id getter and the factory for WinnerCouponModelCursor. Static fields initialize in textual
 * order, so __INSTANCE exists before the Property fields built around it. The cursor reads the
 * property ids from here when it writes an object.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class WinnerCouponModel_ implements EntityInfo<WinnerCouponModel> {

    public static final String __ENTITY_NAME = "WinnerCouponModel";

    public static final String __DB_NAME = "WinnerCouponModel";

    public static final int __ENTITY_ID = 7;

    public static final Class<WinnerCouponModel> __ENTITY_CLASS = WinnerCouponModel.class;

    public static final CursorFactory<WinnerCouponModel> __CURSOR_FACTORY = new WinnerCouponModelCursor.Factory();

    @Internal
    static final WinnerCouponModelIdGetter __ID_GETTER = new WinnerCouponModelIdGetter();

    /**
     * Must stay above the Property declarations, since each of them passes it to its constructor.
     */
    public final static WinnerCouponModel_ __INSTANCE = new WinnerCouponModel_();

    /**
     * The only property flagged as the id; its ordinal is 0, its model id is 1, and both names are
     * "id".
     */
    public final static Property<WinnerCouponModel> id = new Property<WinnerCouponModel>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<WinnerCouponModel> user = new Property<WinnerCouponModel>(__INSTANCE, 1, 2, String.class, "user");

    /**
     * Declared as Integer, so the cursor treats a null as absent. Ordinals 1 to 5 carry ids 2 to
     * 6, each id one above its ordinal.
     */
    public final static Property<WinnerCouponModel> promotionId = new Property<WinnerCouponModel>(__INSTANCE, 2, 3, Integer.class, "promotionId");

    public final static Property<WinnerCouponModel> code = new Property<WinnerCouponModel>(__INSTANCE, 3, 4, Integer.class, "code");

    public final static Property<WinnerCouponModel> type = new Property<WinnerCouponModel>(__INSTANCE, 4, 5, String.class, "type");

    public final static Property<WinnerCouponModel> winner = new Property<WinnerCouponModel>(__INSTANCE, 5, 6, String.class, "winner");

    /**
     * Index order equals ordinal order, with id at 0 through winner at 5.
     */
    @SuppressWarnings("unchecked")
    public final static Property<WinnerCouponModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            user,
            promotionId,
            code,
            type,
            winner
    };

    public final static Property<WinnerCouponModel> __ID_PROPERTY = id;

    @Override
    public Class<WinnerCouponModel> getEntityClass() {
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
    public Property<WinnerCouponModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<WinnerCouponModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IdGetter<WinnerCouponModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<WinnerCouponModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns object.getId() unchanged; WinnerCouponModelCursor.getId delegates here through its
     * ID_GETTER field.
     */
    @Internal
    static final class WinnerCouponModelIdGetter implements IdGetter<WinnerCouponModel> {
        @Override
        public long getId(WinnerCouponModel object) {
            return object.getId();
        }
    }
}
