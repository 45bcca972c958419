/*
 * Carries five address strings, estado to logradouro, each nullable and reassignable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CEPResponse(
        var estado: String?,
        var cidade: String?,
        var cep: String?,
        var bairro: String?,
        var logradouro: String?
)
