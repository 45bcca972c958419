/*
 * Gathers one coupon record: an id, several nullable strings, a list of strings, and nested
 * person, message and instant objects.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * Unlike WonBrindeResponse, this is not Serializable; the data-class equals compares every field,
 * nested objects included.
 */
data class ZepResponse(
        var couponId: Int?,
        var autenticacao: String?,
        var dataCupom: String?,
        var numeroControle: String?,
        var codigoSeguranca: String?,
        var numeroSorte: List<String>?,
        var pessoa: PersonResponse?,
        var mensagem: ZepMessageResponse?,
        var instantaneo: ZepInstantResponse?
)
