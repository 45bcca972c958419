/*
 * Mutable data class grouping every sign-up field; all are nullable strings, so blank or missing
 * input still fits.
 */
package br.com.telvazo.apcap.data.remote.models.request

/**
 * Only captcha defaults to null, so callers may omit it.
 */
data class RegisterRequest(
    var senha: String?,
    var nomeCompleto: String?,
    var cpf: String?,
    var dataNascimento: String?,
    var ddd: String?,
    var celular: String?,
    var email: String?,
    var estado: String?,
    var logradouro: String?,
    var cidade: String?,
    var bairro: String?,
    var cep: String?,
    var complemento: String?,
    var numero: String?,
    var sexo: String?,
    var captcha: String? = null
) {

}
