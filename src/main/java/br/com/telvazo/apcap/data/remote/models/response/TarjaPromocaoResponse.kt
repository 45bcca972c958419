/*
 * Promotion banner response with an optional trocar flag and optional ConteudoTarjasResponse
 * content.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class TarjaPromocaoResponse(
    var trocar: Boolean?,
    var conteudo: ConteudoTarjasResponse?
)
