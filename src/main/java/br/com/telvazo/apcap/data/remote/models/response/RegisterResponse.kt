/*
 * Holds two nullable strings, Authorization and brinde, and is not Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class RegisterResponse(
    var Authorization: String?,
    var brinde: String?
)
