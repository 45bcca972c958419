/*
 * Writes WinnerCouponModel objects to the store. put gathers three strings and two nullable
 * Integers and pairs each with its property id from WinnerCouponModel_, or with 0 when the value
 * is null. It then makes one native collect call, sets the id the store returns on the object and
 * also returns it.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class WinnerCouponModelCursor extends Cursor<WinnerCouponModel> {
    private static final WinnerCouponModel_.WinnerCouponModelIdGetter ID_GETTER = WinnerCouponModel_.__ID_GETTER;


    private final static int __ID_user = WinnerCouponModel_.user.id;
    private final static int __ID_promotionId = WinnerCouponModel_.promotionId.id;
    private final static int __ID_code = WinnerCouponModel_.code.id;
    private final static int __ID_type = WinnerCouponModel_.type.id;
    private final static int __ID_winner = WinnerCouponModel_.winner.id;

    public WinnerCouponModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, WinnerCouponModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(WinnerCouponModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(WinnerCouponModel entity) {
        String user = entity.getUser();
        int __id2 = user != null ? __ID_user : 0;
        String type = entity.getType();
        int __id5 = type != null ? __ID_type : 0;
        String winner = entity.getWinner();
        int __id6 = winner != null ? __ID_winner : 0;

        // These Integer fields are boxed and may be null; the id check in the collect call also
        // guards each intValue call, so a null is never unboxed.
        Integer promotionId = entity.getPromotionId();
        int __id3 = promotionId != null ? __ID_promotionId : 0;
        Integer code = entity.getCode();
        int __id4 = code != null ? __ID_code : 0;

        // The three string slots take user, type and winner in that order, and the byte array slot
        // is unused. promotionId and code fill the first two long slots, widened from int, so a
        // promotionId of 42 is sent as 42L, while a null sends id 0 with 0L.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id2, user, __id5, type, __id6, winner, 0, null, __id3, __id3 != 0 ? promotionId.intValue() : 0L, __id4, __id4 != 0 ? code.intValue() : 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the stored id back lets a later put of the same object update its record instead
        // of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<WinnerCouponModel> {
        @Override
        public Cursor<WinnerCouponModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WinnerCouponModelCursor(tx, cursor, boxStore);
        }
    }
}
