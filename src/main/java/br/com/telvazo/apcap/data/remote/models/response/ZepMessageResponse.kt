/*
 * Carries a nullable pair of texts, nested in ZepResponse as mensagem.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ZepMessageResponse(
    var titulo: String?,
    var descricao: String?
)
