/*
 * Describes the NotificationModel entity to ObjectBox: its names, entity id, eleven properties
 * with their ordinals and model ids, the id property, how to read an object's id and which cursor
 * factory builds its cursor. Static fields initialize in textual order, so __INSTANCE exists
 * before each Property is built around it. The EntityInfo getters return these shared constants,
 * which is how the store reaches NotificationModelCursor's put code through this class.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class NotificationModel_ implements EntityInfo<NotificationModel> {

    public static final String __ENTITY_NAME = "NotificationModel";

    public static final String __DB_NAME = "NotificationModel";

    public static final int __ENTITY_ID = 8;

    public static final Class<NotificationModel> __ENTITY_CLASS = NotificationModel.class;

    public static final CursorFactory<NotificationModel> __CURSOR_FACTORY = new NotificationModelCursor.Factory();

    /**
     * Package-private, so only classes in this package can read it directly; getIdGetter hands out
     * this same instance.
     */
    @Internal
    static final NotificationModelIdGetter __ID_GETTER = new NotificationModelIdGetter();

    /**
     * Must stay declared above the Property fields, because each of them passes __INSTANCE to its
     * constructor and a later declaration would hand them null.
     */
    public final static NotificationModel_ __INSTANCE = new NotificationModel_();

    /**
     * Arguments are owner, ordinal, model property id, Java type, name, the id flag set to true,
     * and the database name; this is the only property marked as the id.
     */
    public final static Property<NotificationModel> id
            = new Property<NotificationModel>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    public final static Property<NotificationModel> title
            = new Property<NotificationModel>(__INSTANCE, 1, 2, String.class, "title");

    public final static Property<NotificationModel> subtitle
            = new Property<NotificationModel>(__INSTANCE, 2, 3, String.class, "subtitle");

    /**
     * Ordinal and model id differ here: dataHora is ordinal 3 but id 10, while imageUrl at ordinal
     * 4 has id 4, so code that writes values must use the id, not the position.
     */
    public final static Property<NotificationModel> dataHora
            = new Property<NotificationModel>(__INSTANCE, 3, 10, String.class, "dataHora");

    public final static Property<NotificationModel> imageUrl
            = new Property<NotificationModel>(__INSTANCE, 4, 4, String.class, "imageUrl");

    public final static Property<NotificationModel> imageLink
            = new Property<NotificationModel>(__INSTANCE, 5, 9, String.class, "imageLink");

    public final static Property<NotificationModel> link
            = new Property<NotificationModel>(__INSTANCE, 6, 5, String.class, "link");

    public final static Property<NotificationModel> product
            = new Property<NotificationModel>(__INSTANCE, 7, 6, String.class, "product");

    public final static Property<NotificationModel> buttonText
            = new Property<NotificationModel>(__INSTANCE, 8, 7, String.class, "buttonText");

    public final static Property<NotificationModel> buttonLink
            = new Property<NotificationModel>(__INSTANCE, 9, 11, String.class, "buttonLink");

    public final static Property<NotificationModel> loggedUser
            = new Property<NotificationModel>(__INSTANCE, 10, 8, String.class, "loggedUser");

    /**
     * Index i holds the property with ordinal i, from id at 0 to loggedUser at 10, so reordering
     * this array breaks that match.
     */
    @SuppressWarnings("unchecked")
    public final static Property<NotificationModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            title,
            subtitle,
            dataHora,
            imageUrl,
            imageLink,
            link,
            product,
            buttonText,
            buttonLink,
            loggedUser
    };

    public final static Property<NotificationModel> __ID_PROPERTY = id;

    @Override
    public Class<NotificationModel> getEntityClass() {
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

    /**
     * Returns the same static array on each call, not a copy.
     */
    @Override
    public Property<NotificationModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<NotificationModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @SuppressWarnings("unchecked")
    @Override
    public IdGetter<NotificationModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<NotificationModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class NotificationModelIdGetter implements IdGetter<NotificationModel> {
        @Override
        public long getId(NotificationModel object) {
            return object.getId();
        }
    }
}
