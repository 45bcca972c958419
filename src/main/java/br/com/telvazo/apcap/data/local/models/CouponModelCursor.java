/*
 * Writes CouponModel entities, three strings and a date, through an ObjectBox native cursor. The
 * property ids come from CouponModel_, and put fills one collect call that opens and completes the
 * record. The date is stored as a long, and the returned id is written back into the entity. The
 * nested Factory is what CouponModel_ gives to the store.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * ObjectBox cursor for CouponModel entities.
 */
public final class CouponModelCursor extends Cursor<CouponModel> {
    private static final CouponModel_.CouponModelIdGetter ID_GETTER = CouponModel_.__ID_GETTER;


    private final static int __ID_user = CouponModel_.user.id;
    private final static int __ID_date = CouponModel_.date.id;
    private final static int __ID_product = CouponModel_.product.id;
    /**
     * The ids here are 2 for user, 6 for date, 3 for product and 5 for coupon.
     */
    private final static int __ID_coupon = CouponModel_.coupon.id;

    public CouponModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CouponModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CouponModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(CouponModel entity) {
        String user = entity.getUser();
        int __id2 = user != null ? __ID_user : 0;
        String product = entity.getProduct();
        int __id3 = product != null ? __ID_product : 0;
        String coupon = entity.getCoupon();
        // Each null field gets id 0, so its slot is skipped.
        int __id5 = coupon != null ? __ID_coupon : 0;
        Date date = entity.getDate();
        int __id6 = date != null ? __ID_date : 0;

        // Strings go in the object slots and the date in a long slot as epoch milliseconds. For
        // example, a date of 1500 ms stores 1500. getTime is only reached when __id6 is non-zero,
        // so a null date is never dereferenced.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, user,
                __id3, product,
                __id5, coupon,
                0, null, __id6, __id6 != 0 ? date.getTime() : 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);
        // Copies the id chosen by the store back onto the entity.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for CouponModel entities.
     */
    @Internal
    static final class Factory implements CursorFactory<CouponModel> {
        @Override
        public Cursor<CouponModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CouponModelCursor(tx, cursor, boxStore);
        }
    }
}
