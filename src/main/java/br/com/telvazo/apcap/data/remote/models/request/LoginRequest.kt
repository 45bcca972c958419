/*
 * Holds a nullable cpf and a non-null senha; toMap sends a null cpf as an empty form part.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class LoginRequest(
    var cpf: String?,
    var senha: String
)
