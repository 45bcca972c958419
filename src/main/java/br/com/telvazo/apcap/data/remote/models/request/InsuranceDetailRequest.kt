/*
 * Holds only numeroBilhete, a non-null Int, so every caller must supply it.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class InsuranceDetailRequest(
    var numeroBilhete: Int
)
