/*
 * Holds the reply to a confirm-and-buy request. Every field is nullable, and it repeats the five
 * ConfirmResponse fields, adding instantaneo as a nested InstantaneoResponse.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ConfirmAndBuyResponse(
        var success: Boolean?,
        var cadsAtivados: Int?,
        var autenticacaoCET: String?,
        var redirect: String?,
        var mensagem: String?,
        var horarios: List<Int>?,
        var endereco: String?,
        var valor: Float?,
        var confirmacao: Any?,
        val brinde: Any?,
        var start: String?,
        var end: String?,
        var instantaneo: InstantaneoResponse?,
        var dataHoraAtivacao: String?
)
