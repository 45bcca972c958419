/*
 * Request model that pairs a nullable cpf string with an integer codigo; both fields are mutable.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ValidateCodeForgotPasswordRequest(
    var cpf: String?,
    var codigo: Int
)
