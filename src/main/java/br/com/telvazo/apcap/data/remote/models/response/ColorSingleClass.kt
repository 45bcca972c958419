/*
 * Holds a nullable background and color string as one Serializable value.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ColorSingleClass(
        var background: String?,
        var color: String?
) : Serializable
