/*
 * Immutable response holder in which every property is a nullable val except cancelado, a required
 * Boolean.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * As a data class, equals and hashCode compare all sixteen properties, so two instances match only
 * when every field matches.
 */
data class UsedBlueZoneResponse(
    val valor: Float?,
    val placa: String?,
    val autenticacao: String?,
    val dataProcessamento: String?,
    val dataCancelado: String?,
    val cancelado: Boolean,
    val mensagem: String?,
    val local: String?,
    val inicioVigencia: String?,
    val fimVigencia: String?,
    val regra: String?,
    val tempoCartao: Int?,
    val titular: String?,
    val titularNome: String?,
    val cadsAtivados: Int?,
    val formaPagamento: String?
)
