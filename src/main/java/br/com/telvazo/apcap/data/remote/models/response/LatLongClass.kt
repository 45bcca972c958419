/*
 * Holds an optional latitude and longitude pair as nullable, Serializable floats.
 */
package br.com.telvazo.apcap.data.remote.models.response

import java.io.Serializable

data class LatLongClass(var lat: Float?, var lng: Float?): Serializable
