/*
 * Holds one question and its answer; either may be null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class FAQResponse(
    var pergunta: String?,
    var resposta: String?
)
