/*
 * Holds one immutable valor, kept as a String rather than a numeric type.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class TransfereLotericaRequest(
    val valor: String
)
