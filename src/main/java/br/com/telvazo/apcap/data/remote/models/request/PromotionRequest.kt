/*
 * Mutable data class wrapping one nullable Int id, idTituloPromocao.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class PromotionRequest(
    var idTituloPromocao: Int?
)
