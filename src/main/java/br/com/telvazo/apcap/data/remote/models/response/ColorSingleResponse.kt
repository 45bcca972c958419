/*
 * Holds a nullable ColorSingleClass under each key, CAD and SEG, and stays Serializable.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class ColorSingleResponse(
    var CAD: ColorSingleClass?,
    var SEG: ColorSingleClass?
) : Serializable
