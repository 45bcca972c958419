/*
 * Groups a timestamp string, a ZonaAzulWallet, a ZonaAzulCad and a vehicle list into one
 * Serializable value; the list defaults to empty, the others to null.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class CadsResponse(
        var dataHoraServico: String? = null,
        var carteira: ZonaAzulWallet? = null,
        var cads: ZonaAzulCad? = null,
        var veiculosEstacionados: List<VehicleResponse>? = listOf()
) : Serializable
