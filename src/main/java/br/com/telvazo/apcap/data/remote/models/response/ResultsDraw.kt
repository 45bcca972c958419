/*
 * Holds one draw's nullable date, description and order, and is Serializable so ResultValue's draw
 * list can be serialized.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ResultsDraw(
    var dataSorteio: String?,
    var descricao: String?,
    var ordem: Int?
): Serializable
