/*
 * Since codigo defaults to a fixed string, CodeRequest() needs no arguments.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class CodeRequest(
  var codigo: String = "apcapsp"
)
