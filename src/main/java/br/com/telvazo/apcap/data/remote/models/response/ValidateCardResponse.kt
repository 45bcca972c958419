package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

/**
 * Implements Serializable, so serializing an instance with a non-null brinde also needs
 * WonBrindeResponse to be serializable.
 */
data class ValidateCardResponse(
    var acao: String?,
    var brinde: WonBrindeResponse?,
    var titulo: String?,
    var mensagem: String?,
    var tituloBotao: String?,
    var deeplink: String?,
    var produto: String?
) : Serializable
