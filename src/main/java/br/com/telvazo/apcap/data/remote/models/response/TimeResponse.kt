/*
 * Mutable, Serializable time option in which selected is false unless the constructor sets it.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class TimeResponse(
    var descricao: String?,
    var tempo: Int?,
    var selected: Boolean = false,
    var cads: Int
) : Serializable
