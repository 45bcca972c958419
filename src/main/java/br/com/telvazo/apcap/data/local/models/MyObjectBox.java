/*
 * Builds the ObjectBox store setup for six entities. getModel uses ModelBuilder to turn the schema
 * into a byte array: entity and property ids with their uids, property types and flags. builder()
 * passes those bytes to a new BoxStoreBuilder and registers each entity's meta instance. That
 * links each class to its property list and cursor factory. The ids here must match the ones in
 * each *_ class, such as CouponModel as entity 4 with date as property 6. The caller builds the
 * store from the returned builder.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Each call rebuilds the model bytes and returns a new builder.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());

        // There is one registration per entity block in getModel, six in each.
        builder.entity(CouponDetailModel_.__INSTANCE);
        builder.entity(WinnerCouponModel_.__INSTANCE);
        builder.entity(CouponModel_.__INSTANCE);
        builder.entity(NotificationModel_.__INSTANCE);
        builder.entity(TabModel_.__INSTANCE);
        builder.entity(FriendModel_.__INSTANCE);

        return builder;
    }

    // Property types: 5 = int, 6 = long, 9 = string, 10 = date.
    // Flags: 1 = id, 2 = non-primitive type, 4 = not null, 128 = id self-assignable.
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // The entity counter holds id 8 with NotificationModel's uid, the highest entity id below;
        // the entities use ids 2, 4, 5, 6, 7 and 8.
        modelBuilder.lastEntityId(8, 4086913606113868307l);
        modelBuilder.lastIndexId(4, 6910060874019523692l);
        // The relation counter is 0, and no entity below declares a relation.
        modelBuilder.lastRelationId(0, 0);

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CouponDetailModel");
            // Entity id 6 matches CouponDetailModel_.__ENTITY_ID. lastPropertyId repeats coupon's
            // id 4 and uid.
            entityBuilder.id(6, 5148917034494769136l).lastPropertyId(4, 5809817894648918149l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                // 129 = 128 + 1: id and self-assignable, so a put may keep an id set by the app.
                propertyBuilder.id(1, 8135102532010818289l).flags(129);
            }

            {
                // Type 9 with no flags gives a string that may be null; the cursor skips it when
                // it is null.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("user", 9);
                propertyBuilder.id(2, 4535000087935230711l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("coupon", 9);
                propertyBuilder.id(4, 5809817894648918149l);
            }


            entityBuilder.entityDone();
        }

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("WinnerCouponModel");
            // WinnerCouponModel is entity 7.
            entityBuilder.id(7, 6686680298696430549l).lastPropertyId(7, 5285055843521399610l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 2860302526069355324l).flags(129);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("user", 9);
                propertyBuilder.id(2, 3815189495085135210l);
            }

            {
                // Type 5 with flag 2 is an int held in a non-primitive field.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("promotionId", 5);
                propertyBuilder.id(3, 5882795026241021582l).flags(2);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("code", 5);
                propertyBuilder.id(4, 10287139060204871l).flags(2);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("type", 9);
                propertyBuilder.id(5, 4904113891362189113l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("winner", 9);
                propertyBuilder.id(6, 867032765393922704l);
            }


            entityBuilder.entityDone();
        }

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CouponModel");
            // Entity id 4 matches CouponModel_. lastPropertyId repeats date's id 6 and uid.
            entityBuilder.id(4, 8999935438131174433l).lastPropertyId(6, 5417050389286734514l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 7990855363404307539l).flags(129);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("user", 9);
                propertyBuilder.id(2, 9035845739301317948l);
            }

            {
                // Type 10 is a date, which CouponModelCursor writes as milliseconds from getTime.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("date", 10);
                propertyBuilder.id(6, 5417050389286734514l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("product", 9);
                // Property ids need not follow the listing order: product keeps id 3 although it
                // comes after date.
                propertyBuilder.id(3, 6715573858301622009l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("coupon", 9);
                propertyBuilder.id(5, 7461737958695711431l);
            }


            entityBuilder.entityDone();
        }

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("NotificationModel");
            // Entity 8 with the same uid as lastEntityId. lastPropertyId 11 belongs to buttonLink.
            entityBuilder.id(8, 4086913606113868307l).lastPropertyId(11, 8818411526512897804l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                // Flag 1: id, without the 128 the entities above carry.
                propertyBuilder.id(1, 477901623599263245l).flags(1);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("title", 9);
                propertyBuilder.id(2, 4515436074734034836l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("subtitle", 9);
                propertyBuilder.id(3, 4633081963221129733l);
            }

            {
                // dataHora keeps id 10 while listed third, and NotificationModelCursor writes it
                // with that id.
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("dataHora", 9);
                propertyBuilder.id(10, 6162839822112850445l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("imageUrl", 9);
                propertyBuilder.id(4, 6878565427652282788l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("imageLink", 9);
                propertyBuilder.id(9, 6621436073809652871l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("link", 9);
                propertyBuilder.id(5, 1370011748146516458l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("product", 9);
                propertyBuilder.id(6, 2835611380242452368l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("buttonText", 9);
                propertyBuilder.id(7, 2422773882411953636l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("buttonLink", 9);
                // buttonLink holds id 11, the entity's lastPropertyId.
                propertyBuilder.id(11, 8818411526512897804l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("loggedUser", 9);
                propertyBuilder.id(8, 9110062558063971091l);
            }


            entityBuilder.entityDone();
        }

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TabModel");
            entityBuilder.id(5, 9216279420032776216l).lastPropertyId(4, 227857508816292587l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                // TabModel's id carries flag 1 only, like NotificationModel's.
                propertyBuilder.id(1, 3521819618899407448l).flags(1);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("user", 9);
                propertyBuilder.id(2, 5496440748545240898l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("tab", 9);
                // TabModel goes from property 2 straight to 4, and tab's id and uid are also its
                // lastPropertyId.
                propertyBuilder.id(4, 227857508816292587l);
            }


            entityBuilder.entityDone();
        }

        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FriendModel");
            // Entity id 2 matches FriendModel_.__ENTITY_ID.
            entityBuilder.id(2, 5879157275163462435l).lastPropertyId(8, 5188752958675879377l);
            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
                propertyBuilder.id(1, 2114965480999951893l).flags(1);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("loggedUser", 9);
                // loggedUser is listed second but has id 8, the entity's lastPropertyId, as in
                // FriendModel_.
                propertyBuilder.id(8, 5188752958675879377l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("name", 9);
                propertyBuilder.id(2, 8093314828085662909l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("cpf", 9);
                propertyBuilder.id(3, 2176875289137488354l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("birthdate", 9);
                propertyBuilder.id(4, 1774472458982816197l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("email", 9);
                propertyBuilder.id(5, 7766960392173564761l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("phone", 9);
                propertyBuilder.id(6, 2464325035999534402l);
            }

            {
                ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("cep", 9);
                propertyBuilder.id(7, 6718004737598758568l);
            }


            entityBuilder.entityDone();
        }


        // These bytes are what builder() hands to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }

}
