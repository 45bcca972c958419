/*
 * Holds a non-null Double saldo; statusTriagem defaults to null when omitted.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class WalletBalanceResponse(
	val saldo: Double,
	val statusTriagem: String? = null
)
