/*
 * Holds two nullable strings and serves as the validacao field of CommomExtractResponse.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CommomExtractValidation(
    var numeroControle: String?,
    var codigoSeguranca: String?
)
