/*
 * Holds three nullable strings plus an optional KeyChangePassword in one request.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ChangePasswordRequest(
  var atual: String?,
  var nova: String?,
  var confirmacao: String?,
  var key: KeyChangePassword?
)
