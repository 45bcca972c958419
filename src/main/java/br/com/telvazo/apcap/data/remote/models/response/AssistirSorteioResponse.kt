/*
 * Plain data holder: a mutable nullable flag and two read-only nullable strings.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class AssistirSorteioResponse(
    var exibir: Boolean?,
    val titulo: String?,
    val url: String?
)
