/*
 * Request model carrying a single non-null periodo string.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class WalletExtractRequest(
    val periodo: String
)
