/*
 * Wraps the single nullable string imagemPerfil in its own request object.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ChangeImageRequest(
  var imagemPerfil: String?
)
