/*
 * Pairs a nullable cpf and nome; it never equals a same-valued PersonResponse.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class People(

    var cpf: String?,

    var nome: String?

)
