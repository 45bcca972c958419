/*
 * Carries paging parameters, where only pagina and limite have no defaults and must be passed,
 * though either may be null.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class PaginationRequest(
    var produto: String = "apcapsp",
    var pagina: Int?,
    var limite: Int?,
    var q: String? = ""
)
