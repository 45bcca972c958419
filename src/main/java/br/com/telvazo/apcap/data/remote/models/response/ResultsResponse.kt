/*
 * Holds a name, a nullable Sorteios list and a URL; unlike ResultValue, it is not Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ResultsResponse(
    var nome: String?,
    var sorteios: List<Sorteios>?,
    var urlRegulamento: String?
)
