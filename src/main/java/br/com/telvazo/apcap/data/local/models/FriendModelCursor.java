/*
 * Writes FriendModel entities, seven strings, through an ObjectBox native cursor. The strings do
 * not fit in one collect call, so put sends them in two calls on the same cursor. The first call,
 * with PUT_FLAG_FIRST and record id 0, carries four strings. The second, with PUT_FLAG_COMPLETE
 * and the entity's id, carries the other three and returns the stored id. The calls must run in
 * that order. Property ids come from FriendModel_, and the nested Factory is how the store creates
 * this cursor.
 */
package br.com.telvazo.apcap.data.local.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor for FriendModel entities.
 */
public final class FriendModelCursor extends Cursor<FriendModel> {
    private static final FriendModel_.FriendModelIdGetter ID_GETTER = FriendModel_.__ID_GETTER;


    /**
     * loggedUser has id 8, the highest for this entity, while the others run from 2 to 7.
     */
    private final static int __ID_loggedUser = FriendModel_.loggedUser.id;
    private final static int __ID_name = FriendModel_.name.id;
    private final static int __ID_cpf = FriendModel_.cpf.id;
    private final static int __ID_birthdate = FriendModel_.birthdate.id;
    private final static int __ID_email = FriendModel_.email.id;
    private final static int __ID_phone = FriendModel_.phone.id;
    private final static int __ID_cep = FriendModel_.cep.id;

    public FriendModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FriendModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(FriendModel entity) {
        String loggedUser = entity.getLoggedUser();
        // Each null string maps to id 0, so its slot is left out.
        int __id8 = loggedUser != null ? __ID_loggedUser : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String cpf = entity.getCpf();
        int __id3 = cpf != null ? __ID_cpf : 0;
        String birthdate = entity.getBirthdate();
        int __id4 = birthdate != null ? __ID_birthdate : 0;

        // This call opens the record. It passes 0 for the id because the real id is given only in
        // the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id8, loggedUser, __id2, name,
                __id3, cpf, __id4, birthdate);
        String email = entity.getEmail();
        int __id5 = email != null ? __ID_email : 0;
        String phone = entity.getPhone();
        int __id6 = phone != null ? __ID_phone : 0;
        String cep = entity.getCep();
        int __id7 = cep != null ? __ID_cep : 0;

        // This closes the record that the call above opened, adds email, phone and cep, and
        // returns the id the store assigned.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id5, email, __id6, phone,
                __id7, cep, 0, null,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        // The entity now carries the id of its stored record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Creates cursors for FriendModel entities.
     */
    @Internal
    static final class Factory implements CursorFactory<FriendModel> {
        @Override
        public Cursor<FriendModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FriendModelCursor(tx, cursor, boxStore);
        }
    }
}
