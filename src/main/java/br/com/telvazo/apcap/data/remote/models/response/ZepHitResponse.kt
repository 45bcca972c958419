/*
 * Holds three nullable integer counts that sit inside ZepConfigResponse as acertos.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ZepHitResponse(
        var left: Int?,
        var center: Int?,
        var right: Int?
)
