/*
 * Mutable holder with fifteen string properties that all start as null, so the no-argument
 * constructor gives a usable instance whose fields are set one by one.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * This is a plain class rather than a data class, so equality is by reference and it has no copy
 * or component functions.
 */
class UserResponse {
    var bairro: String? = null

    var celular: String? = null

    var cep: String? = null

    var cidade: String? = null

    var complemento: String? = null

    var cpf: String? = null

    var dataNascimento: String? = null

    var ddd: String? = null

    var email: String? = null

    var estado: String? = null

    var logradouro: String? = null

    var nomeCompleto: String? = null

    var numero: String? = null

    var password: String? = null

    var sexo: String? = null

}
