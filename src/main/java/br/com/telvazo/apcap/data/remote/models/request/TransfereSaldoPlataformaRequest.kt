/*
 * Request model holding a single valor field, carried as a String rather than a number.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class TransfereSaldoPlataformaRequest(
    val valor: String
)
