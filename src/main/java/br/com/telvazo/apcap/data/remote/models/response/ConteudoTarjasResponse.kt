/*
 * Pairs two ConteudoResponse values, direito and esquerdo, and either of them may be null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class ConteudoTarjasResponse(
        var direito: ConteudoResponse?,
        var esquerdo: ConteudoResponse?
)
