/*
 * Holds glossary text fields; all are nullable except textoSucessoAmigo, the only mutable var.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class GlossaryResponse(
    val certificado: String?,
    val certificados: String?,
    val adquira: String?,
    val textoSucesso: String?,
    val textoPlaceholder: String?,
    val exibePulo: Boolean?,
    val numeroDo: String?,
    var textoSucessoAmigo: String
)
