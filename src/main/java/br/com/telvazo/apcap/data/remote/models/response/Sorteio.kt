package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

/**
 * Both fields are non-null, so every payload must supply them.
 */
data class Sorteio(

    // defini se o título é contemplado e qual premio:
    val contemplado: Boolean,
    // url da imagem do prêmio
    val urlPremio : String

): Serializable
