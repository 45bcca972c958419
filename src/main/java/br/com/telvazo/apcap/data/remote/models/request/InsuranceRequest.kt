/*
 * Holds two mutable, nullable fields, quantidade and codigoVariacao, as one request value.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class InsuranceRequest(
    var quantidade: Int?,
    var codigoVariacao: String?
)
