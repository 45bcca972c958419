/*
 * Holds an optional start date and an end date that defaults to the current time, formatted with
 * the dd/MM/yyyy pattern.
 */
package br.com.telvazo.apcap.data.remote.models.request

import br.com.telvazo.apcap.utils.extensions.displayName
import java.util.Calendar

data class FilterExtractRequest(
    val dataInicial: String? = null,
    var dataFim: String = Calendar.getInstance().time.displayName("dd/MM/yyyy")
)
