/*
 * Writes NotificationModel entities, ten strings, through an ObjectBox native cursor. The strings
 * exceed what one collect call holds, so put sends them in three calls on the same cursor. The
 * first call has PUT_FLAG_FIRST and opens the record, the second has no flags and only adds
 * values, and the third has PUT_FLAG_COMPLETE, carries the entity's id and returns the stored id.
 * That order must hold, since the record is open only between the first and last call. Each string
 * whose value is null is sent with property id 0 so its slot is skipped. Property ids come from
 * NotificationModel_, and the nested Factory lets the store create this cursor.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for NotificationModel entities.
 */
public final class NotificationModelCursor extends Cursor<NotificationModel> {
    private static final NotificationModel_.NotificationModelIdGetter ID_GETTER = NotificationModel_.__ID_GETTER;


    private final static int __ID_title = NotificationModel_.title.id;
    private final static int __ID_subtitle = NotificationModel_.subtitle.id;
    /**
     * dataHora uses id 10, buttonLink 11 and imageLink 9. The strings are grouped by getter order,
     * not by id.
     */
    private final static int __ID_dataHora = NotificationModel_.dataHora.id;
    private final static int __ID_imageUrl = NotificationModel_.imageUrl.id;
    private final static int __ID_imageLink = NotificationModel_.imageLink.id;
    private final static int __ID_link = NotificationModel_.link.id;
    private final static int __ID_product = NotificationModel_.product.id;
    private final static int __ID_buttonText = NotificationModel_.buttonText.id;
    private final static int __ID_buttonLink = NotificationModel_.buttonLink.id;
    private final static int __ID_loggedUser = NotificationModel_.loggedUser.id;

    public NotificationModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, NotificationModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(NotificationModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(NotificationModel entity) {
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String subtitle = entity.getSubtitle();
        int __id3 = subtitle != null ? __ID_subtitle : 0;
        String dataHora = entity.getDataHora();
        int __id10 = dataHora != null ? __ID_dataHora : 0;
        String imageUrl = entity.getImageUrl();
        int __id4 = imageUrl != null ? __ID_imageUrl : 0;

        // This opens the record with the first four strings and passes 0 for the id, which is only
        // supplied in the final call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, title, __id3, subtitle,
                __id10, dataHora, __id4, imageUrl);
        String imageLink = entity.getImageLink();
        int __id9 = imageLink != null ? __ID_imageLink : 0;
        String link = entity.getLink();
        int __id5 = link != null ? __ID_link : 0;
        String product = entity.getProduct();
        int __id6 = product != null ? __ID_product : 0;
        String buttonText = entity.getButtonText();
        int __id7 = buttonText != null ? __ID_buttonText : 0;

        // Flags 0: neither first nor complete, so this call must sit between the opening and
        // closing calls.
        collect400000(cursor, 0, 0,
                __id9, imageLink, __id5, link,
                __id6, product, __id7, buttonText);
        String buttonLink = entity.getButtonLink();
        int __id11 = buttonLink != null ? __ID_buttonLink : 0;
        String loggedUser = entity.getLoggedUser();
        int __id8 = loggedUser != null ? __ID_loggedUser : 0;

        // This finishes the record with the last two strings and the entity's id, and returns the
        // id the store assigned.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id11, buttonLink, __id8, loggedUser,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        // The assigned id is written back so the object matches its stored record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for NotificationModel entities.
     */
    @Internal
    static final class Factory implements CursorFactory<NotificationModel> {
        @Override
        public Cursor<NotificationModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // The store creates a cursor for this entity only through this factory.
            return new NotificationModelCursor(tx, cursor, boxStore);
        }
    }
}
