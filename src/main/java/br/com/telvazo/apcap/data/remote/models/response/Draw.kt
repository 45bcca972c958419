/*
 * Holds one draw's data, including its numbers, pending entries and winners, as nullable fields.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * Every field defaults to null, so any subset of fields can be given; animacao and referencia
 * accept any type.
 */
data class Draw(
    var idSorteio: Int? = null,
    var codigoSorteio: Int? = null,
    var codigoTipoSorteio: String? = null,
    var fonteSorteio: String? = null,
    var animacao: Any? = null,
    var ordem: Int? = null,
    var descricao: String? = null,
    var referencia: Any? = null,
    var urlImagemPremio: String? = null,
    var urlVideo: String? = null,
    var dataHoraSorteio: String? = null,
    var realizado: Boolean? = null,
    var contemplado: Boolean? = null,
    var quantidadeGanhadores: Int? = null,
    val dezenas: List<String>? = null,
    val aguardando: List<Waiting>? = null,
    var ganhadores: List<WinnerResponse>? = null,
    )
