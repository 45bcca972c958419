/*
 * Confirmation reply with every field nullable; confirmacao is typed Any?, so readers must cast
 * it.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ConfirmResponse(
        var mensagem: String?,
        var horarios: List<Int>?,
        var endereco: String?,
        var valor: Float?,
        var confirmacao: Any?
)
