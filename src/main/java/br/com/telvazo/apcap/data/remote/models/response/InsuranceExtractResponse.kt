/*
 * Each field is a nullable var, so consumers must null-check every value before use.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class InsuranceExtractResponse(
    var corPromocao: Int?,
    var numeroBilhete: Int?,
    var inicioVigencia: String?,
    var fimVigencia: String?,
    var titular: BearerResponse?,
    var formaPagamento: String?
)
