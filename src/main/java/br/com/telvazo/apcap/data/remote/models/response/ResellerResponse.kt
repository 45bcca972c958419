/*
 * id, nome and endereco are read-only vals, while location can be reassigned.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ResellerResponse (
    val id: String?,
    val nome: String?,
    val endereco: String?,
    var location: List<String>?
)
