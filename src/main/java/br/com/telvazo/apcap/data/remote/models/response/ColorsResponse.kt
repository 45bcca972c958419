/*
 * Plain data holder for three nullable color strings; implements java.io.Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ColorsResponse(
    var background: String?,
    var backgroundDark: String?,
    var color: String?
) : Serializable
