/*
 * Groups two nested nullable responses with a nullable formaPagamento string; all three are
 * mutable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class BoughtBlueZoneResponse(
    var apcap: ApCapValueResponse?,
    var cad: BoughtCadResponse?,
    var formaPagamento: String?
)
