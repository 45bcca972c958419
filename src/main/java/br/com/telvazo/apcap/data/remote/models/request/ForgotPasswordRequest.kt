/*
 * Holds a cpf plus two separate boolean flags, email and celular.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ForgotPasswordRequest(
    var cpf: String?,
    var email: Boolean,
    var celular: Boolean
)
