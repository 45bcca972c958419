/*
 * dataInicio has no default and must be passed, even if null; dataFim defaults to the current time
 * formatted as dd/MM/yyyy.
 */
package br.com.telvazo.apcap.data.remote.models.request

import br.com.telvazo.apcap.utils.extensions.displayName
import java.util.Calendar

data class InsuranceExtractRequest(
    var dataInicio: String?,
    var dataFim: String = Calendar.getInstance().time.displayName("dd/MM/yyyy")
)
