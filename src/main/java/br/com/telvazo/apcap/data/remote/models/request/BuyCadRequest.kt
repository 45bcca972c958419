/*
 * Request model in which quantidade and desconto are required and the payment fields may be null.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class BuyCadRequest(
    var quantidade: Int,
    var desconto: Boolean,
    var idFormaDePagamento: Int?,
    var cvv: String?,
    var utilizarSaldoCarteira: Boolean?
)
