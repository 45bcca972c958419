/*
 * Plain data holder whose five properties are all mutable and nullable, so any may be absent.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class AtendimentoWeb(
    var ativo: Boolean?,
    var titulo: String?,
    var descricao: String?,
    var textoBotao: String?,
    var urlBotao: String?
)
