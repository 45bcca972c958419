/*
 * Has the same two fields as People, but data-class equality keeps the types distinct.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class PersonResponse(

    var cpf: String?,

    var nome: String?

)
