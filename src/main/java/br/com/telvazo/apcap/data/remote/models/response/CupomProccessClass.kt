/*
 * Holds three nullable strings, background, backgroundDark and color, as a Serializable data
 * class.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class CupomProccessClass(
    var background: String?,
    var backgroundDark: String?,
    var color: String?
) : Serializable
