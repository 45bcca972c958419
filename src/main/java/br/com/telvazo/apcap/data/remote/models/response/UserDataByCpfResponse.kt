/*
 * Data class of sixteen fields: fifteen nullable strings and ativo, a Boolean that cannot be null.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * Dates and counts are plain text: dataNascimento and quantidadeApcapsVigentes are Strings, so
 * callers must parse them and handle null.
 */
data class UserDataByCpfResponse(

    var cpf: String?,
    var nomeCompleto: String?,
    var sexo: String?,
    var dataNascimento: String?,
    var logradouro: String?,
    var complemento: String?,
    var bairro: String?,
    var cep: String?,
    var cidade: String?,
    var numero: String?,
    var estado: String?,
    var email: String?,
    var ddd: String?,
    var celular: String?,
    var ativo: Boolean,
    var quantidadeApcapsVigentes: String?
)
