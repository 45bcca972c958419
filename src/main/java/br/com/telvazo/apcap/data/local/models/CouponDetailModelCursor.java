/*
 * Writes CouponDetailModel entities through an ObjectBox native cursor handle. Property ids are
 * read once from CouponDetailModel_ when the class loads, and put packs the two strings into a
 * single collect call that both opens and completes the record. It then copies the store's id back
 * into the entity. CouponDetailModel_ hands out these cursors through the nested Factory.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for CouponDetailModel entities.
 */
public final class CouponDetailModelCursor extends Cursor<CouponDetailModel> {
    private static final CouponDetailModel_.CouponDetailModelIdGetter ID_GETTER = CouponDetailModel_.__ID_GETTER;


    /**
     * Cached property ids, 2 for user and 4 for coupon; they must match the ids in
     * CouponDetailModel_ and MyObjectBox.
     */
    private final static int __ID_user = CouponDetailModel_.user.id;
    private final static int __ID_coupon = CouponDetailModel_.coupon.id;

    public CouponDetailModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CouponDetailModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CouponDetailModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CouponDetailModel entity) {
        String user = entity.getUser();
        // When user is null, 0 is passed in place of the property id, which leaves that slot out
        // of the record rather than writing a null.
        int __id2 = user != null ? __ID_user : 0;
        String coupon = entity.getCoupon();
        int __id4 = coupon != null ? __ID_coupon : 0;

        // Two strings fit in the object slots of one call, so this call carries both flags and is
        // the only write. All zero slots carry no values.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, user,
                __id4, coupon,
                0, null,
                0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        // The returned id is stored back so the caller's object now names the stored record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for CouponDetailModel entities.
     */
    @Internal
    static final class Factory implements CursorFactory<CouponDetailModel> {
        @Override
        public Cursor<CouponDetailModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CouponDetailModelCursor(tx, cursor, boxStore);
        }
    }
}
