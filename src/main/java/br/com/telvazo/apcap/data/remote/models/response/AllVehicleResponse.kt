/*
 * Response model grouping a nullable parkedVehicles entry with a non-null vehicles list.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class AllVehicleResponse(
    var parkedVehicles: CadsResponse?,
    var vehicles: List<VehicleResponse>
)
