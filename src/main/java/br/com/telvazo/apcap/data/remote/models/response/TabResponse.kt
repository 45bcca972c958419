package br.com.telvazo.apcap.data.remote.models.response

/**
 * Only produto is non-null; titulo and total may be missing.
 */
data class TabResponse(

        // defini o nome da aba
        var titulo: String?,
        // defini o slug do produto
        var produto: String,
        var total: Int?

)
