/*
 * Holds person details as nullable strings; because the class is Serializable, instances can pass
 * through Java object serialization.
 */
package br.com.telvazo.apcap.data.remote.models.request

import java.io.Serializable

data class FriendRequest(
    val cpf:String?,
    val dataNascimento: String?,
    val nomeCompleto: String?,
    val celular: String?,
    val email: String?,
    val cep: String?
): Serializable
