/*
 * Request model carrying only a nullable idPessoa, so it can be built without an id.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class VehicleRequest(
    var idPessoa: Int?
)
