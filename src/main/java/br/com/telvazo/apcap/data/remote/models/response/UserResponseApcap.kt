/*
 * Data class of three nullable strings; the property Nome keeps its capital N.
 */
package br.com.telvazo.apcap.data.remote.models.response

data class UserResponseApcap(
    var Nome: String?,
    var urlImageProfile: String?,
    var tokenPush: String?
)
