/*
 * One wallet statement entry; all four fields, amount included, are plain strings.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class WalletExtractItemResponse(
        val data: String,
        val valor: String,
        val tipo: String,
        val texto: String)
