/*
 * Carries one winner's media URLs, name, location, phone, title, feedback and lists of strings; no
 * field has a default, so each must be passed, though any may be null.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class Ganhadores(
    var urlImagem: String?,
    var urlVideo: String?,
    var nome: String?,
    var bairro: String?,
    var cidade: String?,
    var estado: String?,
    var ddd: String?,
    var celular: String?,
    var titulo: String?,
    var feedBack: WinnerFeedbackResponse?,
    var dezenas: List<String>?,
    var lastDozen: String?,
    var numeroExtra: String?
) : Serializable
