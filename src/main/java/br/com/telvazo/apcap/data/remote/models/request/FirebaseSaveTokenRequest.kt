/*
 * Groups a token with os and device strings, all three nullable.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class FirebaseSaveTokenRequest(
    var token: String?,
    var os: String?,
    var device: String?
)
