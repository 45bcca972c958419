/*
 * Holds one term entry as three nullable, mutable text fields.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class Term (
    var url : String?,
    var titulo: String?,
    var conteudo: String?
)
