/*
 * Pairs a nullable chance count with a nested ZepHitResponse of three counts.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ZepConfigResponse(
        var chances: Int?,
        var acertos: ZepHitResponse?
)
