/*
 * Pairs a required numero and dezenas list with an optional encontrado flag.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CertificateDozenResponse(
    val encontrado: Boolean?,
    val numero: String,
    val dezenas: List<String>
)
