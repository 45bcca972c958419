/*
 * Holds a rule's nullable fields, a required TimeResponse list, and a selected flag that defaults
 * to false when not given.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class RulesResponse(
    var codigo: String?,
    var descricao: String?,
    var tempoCartao: Int?,
    var html: String?,
    var tempoPermanencia: List<TimeResponse>,
    var selected: Boolean = false,
    var texto: String?
): Serializable
