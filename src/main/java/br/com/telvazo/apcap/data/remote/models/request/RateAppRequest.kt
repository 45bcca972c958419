/*
 * Pairs a nullable star count with a nullable comment; nothing here limits the count's range.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class RateAppRequest(
    var numEstrelas: Int?,
    var comentario: String?
)
