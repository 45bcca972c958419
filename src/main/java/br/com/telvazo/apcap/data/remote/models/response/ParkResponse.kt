/*
 * Carries four nullable fields; valorTarifa is the only numeric one, a Float.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ParkResponse(

    var mensagem: String?,

    var endereco: String?,

    var valorTarifa: Float?,

    var confirmacao: String?

)
