/*
 * Holds a product plus a date range; when dataFim is omitted, it is taken from the current time
 * each time an instance is built.
 */
package br.com.telvazo.apcap.data.remote.models.request

import br.com.telvazo.apcap.utils.extensions.displayName
import java.util.Calendar

data class ExtractApcapRequest(
    var produto: String,
    var dataInicio: String? = null,
    var dataFim: String = Calendar.getInstance().time.displayName("dd/MM/yyyy")
)
