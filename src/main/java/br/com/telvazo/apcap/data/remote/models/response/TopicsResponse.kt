/*
 * Titled group of topics in which topicos is an empty list when the constructor omits it.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class TopicsResponse(
    var titulo: String?,
    var topicos: List<TopicResponse> = listOf()
)
