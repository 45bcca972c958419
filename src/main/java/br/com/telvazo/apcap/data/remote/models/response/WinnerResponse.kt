/*
 * Describes one winner with rank, id, contact, address, drawn numbers and an optional nested
 * feedback.
 */
package br.com.telvazo.apcap.data.remote.models.response

/**
 * Every field is nullable and mutable, so readers must handle null for each one, including
 * feedBack and the dezenas list.
 */
data class WinnerResponse(
        var ordem: Int?,
        var idGanhador: Int?,
        var urlImagem: String?,
        var nome: String?,
        var endereco: String?,
        var bairro : String?,
        var cidade: String?,
        var ddd : String?,
        var celular : String?,
        var titulo : String?,
        var feedBack : WinnerFeedbackResponse?,
        var dezenas: List<String>?,
        var lastDozen: String?,
        var numeroExtra : String?)
