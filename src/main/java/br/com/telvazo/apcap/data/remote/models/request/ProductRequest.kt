/*
 * Groups product fields into one request; every field may be null except utilizaSaldoCarteira,
 * which each constructor call must pass.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ProductRequest(
    var codProduto: String?,
    var quantidade: Int?,
    var valor: Float?,
    var idFormaDePagamento: Int?,
    var cvv: String?,
    var utilizaSaldoCarteira: Boolean,
    var pessoa: FriendRequest?,
    var reserva: Boolean? = false
)
