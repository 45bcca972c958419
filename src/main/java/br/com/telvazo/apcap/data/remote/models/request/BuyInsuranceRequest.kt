/*
 * Every field has a default, so an instance can be built empty; seguros starts as an empty list.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class BuyInsuranceRequest(
        var idFormaDePagamento: Int? = null,
        var cvv: String? = null,
        var utilizarSaldoCarteira: Boolean = false,
        var seguros: List<InsuranceRequest> = listOf(),
        var pessoa: FriendRequest? = null
)
