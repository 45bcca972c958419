/*
 * Carries an Int tipoCartao and four strings, all nullable, in one request.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class CreditCardRequest(
  var tipoCartao: Int?,
  var bandeiraCartao: String?,
  var numeroCartao: String?,
  var validadeCartao: String?,
  var nomeCompletoCartao: String?
)
