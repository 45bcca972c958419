/*
 * Same fields as TokenRequest plus its own id; all read-only.
 */
package br.com.telvazo.apcap.data.remote.models

data class TokenResponse(
        val id: String,
        val user_id: String,
        val token: String
)
