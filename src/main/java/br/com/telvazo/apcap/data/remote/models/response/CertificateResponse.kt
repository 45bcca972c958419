/*
 * Holds idTituloReserva, optional digitos, dezenas and dataExpiracao, and a required list of
 * CertificateDozenResponse.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class CertificateResponse(
    val idTituloReserva: Int,
    val digitos: Boolean?,
    val dezenas: List<String>?,
    val dataExpiracao: String?,
    val certificados: List<CertificateDozenResponse>
)
