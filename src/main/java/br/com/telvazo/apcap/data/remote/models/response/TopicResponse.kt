/*
 * Topic entry whose toRequest copies codigo and ativo into a TopicRequest and leaves out
 * descricao.
 */
package br.com.telvazo.apcap.data.remote.models.response

import br.com.telvazo.apcap.data.remote.models.request.TopicRequest

data class TopicResponse(
    var codigo: String?,
    var descricao: String?,
    var ativo: Boolean
) {
    fun toRequest(): TopicRequest {
        return TopicRequest(codigo, ativo)
    }
}
