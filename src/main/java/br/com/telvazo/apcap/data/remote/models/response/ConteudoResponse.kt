/*
 * Groups a nullable titulo, subtitulo and Boolean exibir flag.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ConteudoResponse(
        var titulo: String?,
        var subtitulo: String?,
        var exibir: Boolean?
)
