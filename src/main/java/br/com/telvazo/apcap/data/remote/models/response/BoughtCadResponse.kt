/*
 * Read-only data holder of three nullable strings, kept as raw text without parsing.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class BoughtCadResponse(
    val dataProcessamento: String?,
    val autenticacao: String?,
    val preAtivado: String?
)
