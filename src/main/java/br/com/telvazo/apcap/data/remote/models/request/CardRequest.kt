/*
 * Groups a required product code with four nullable fields, one of them a nested FriendRequest.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class CardRequest(
  var codProduto: String,
  var numeroControle: String?,
  var codigoSeguranca: String?,
  var autenticacao: String?,
  var pessoa: FriendRequest?
)
