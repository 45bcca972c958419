/*
 * Groups a nullable Promocao with a nullable Sorteios list, and is not Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class SaleResponse(
    var promocao: Promocao?,
    var sorteios: List<Sorteios>?
)
