/*
 * Plain data holder for two mutable, nullable strings; data class equality compares both values.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class BearerResponse(
    var nome: String?,
    var cpf: String?
)
