/*
 * Holds nullable lat and lng Doubles as read-only fields, so either one may be absent.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class LatLngRequest(
    val lat: Double?,
    val lng: Double?
)
