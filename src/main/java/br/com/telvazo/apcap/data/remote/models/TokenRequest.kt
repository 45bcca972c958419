/*
 * Plain pair of user id and token, with data-class equality but no Serializable.
 */
package br.com.telvazo.apcap.data.remote.models

data class TokenRequest(val user_id: String, val token: String)
