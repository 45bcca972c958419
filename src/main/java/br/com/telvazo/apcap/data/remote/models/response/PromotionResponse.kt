/*
 * Mutable, Serializable promotion record in which only finalizada is non-null; apurando defaults
 * to null when omitted.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class PromotionResponse(
    var idPromocao: Int?,
    var cor: Int?,
    var titulo: String?,
    var dataInicioPromocao: String?,
    var dataFimPromocao: String?,
    var finalizada: Boolean,
    var apurando: Boolean? = null
) : Serializable {
}
