/*
 * Holds one winner's feedback: photo URL, name, location, title, text and date. Because it
 * implements Serializable, Java serialization can write the whole object.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class WinnerFeedbackResponse(
        var urlImagem: String,
        var nomeCompleto: String,
        var bairro : String,
        var cidade: String,
        var estado : String,
        var titulo : String,
        var descricao : String,
        var dataFeedback : String) : Serializable
