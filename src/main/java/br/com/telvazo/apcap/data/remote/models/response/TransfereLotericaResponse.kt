/*
 * Immutable response whose five fields, including dataValidade, are all non-null Strings.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class TransfereLotericaResponse(
    val status: String,
    val convenio: String,
    val protocolo: String,
    val senha: String,
    val dataValidade: String
)
