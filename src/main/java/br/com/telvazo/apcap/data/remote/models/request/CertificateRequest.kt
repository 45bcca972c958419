/*
 * Only codProduto must be passed; the other three default to null, and Serializable permits
 * standard Java serialization.
 */
package br.com.telvazo.apcap.data.remote.models.request

import java.io.Serializable

data class CertificateRequest(
  var codProduto: String?,
  var digitos: String? = null,
  var dezenas: MutableList<String>? = null,
  var idTituloReserva: Int? = null
) : Serializable
