/*
 * Stores a friend's data as an ObjectBox entity and converts it to a FriendRequest or a display
 * string.
 */
package br.com.telvazo.apcap.data.local.models

import br.com.telvazo.apcap.data.remote.models.request.FriendRequest

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

/**
 * id defaults to 0, which ObjectBox treats as a new object and replaces with an assigned id when
 * it is put.
 */
@Entity
data class FriendModel(
    @Id var id: Long = 0,
    var loggedUser: String?,
    var name: String?,
    var cpf: String?,
    var birthdate: String?,
    var email: String?,
    var phone: String?,
    var cep: String?
) :
    Serializable {

    /**
     * Passes the fields by position into FriendRequest; a null or blank email becomes null, and
     * every other field passes unchanged.
     */
    fun toRequest(): FriendRequest {
        return FriendRequest(
            cpf,
            birthdate,
            name,
            phone,
            if (email.isNullOrBlank()) null else email,
            cep
        )
    }

    /**
     * Omits the name line when the name is null or blank; name "Team" and cpf "123" give
     * "Team\nCPF:123".
     */
    fun displayingData(): String {
        return if (name.isNullOrBlank()) "CPF:${cpf}" else "${name}\nCPF:${cpf}"
    }
}
