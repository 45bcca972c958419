/*
 * Serializable draw result with an optional date and finished flag, and a required contemplado
 * flag.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class SorteioResponse(
    var dataSorteio: String?,
    var finalizado: Boolean?,
    var contemplado: Boolean

) : Serializable {
}
