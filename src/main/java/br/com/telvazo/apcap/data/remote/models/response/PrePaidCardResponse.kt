/*
 * Holds one prepaid card record from the remote service; every field is nullable, so absent values
 * become null.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class PrePaidCardResponse(
    var numeroControle: String?,
    var codigoSeguranca: String?,
    var dataCarteira: String?,
    var valor: Float?,
    var utilizado: String?,
    var nomePdv: String?,
    var formaPagamento: String?
)
