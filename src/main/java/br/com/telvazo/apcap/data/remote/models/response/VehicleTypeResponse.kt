/*
 * Serializable pair of nullable strings; codigo selects VehicleResponse's drawable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class VehicleTypeResponse (
	var codigo: String?,
	var nome: String?
): Serializable
