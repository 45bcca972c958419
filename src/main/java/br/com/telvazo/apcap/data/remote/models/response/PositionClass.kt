/*
 * Serializable wrapper for a nullable LatLongClass; serializing a non-null sp requires
 * LatLongClass to be serializable too.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class PositionClass(
    var sp: LatLongClass?
):Serializable
