/*
 * Pairs two immutable LatLngRequest corners named sw and ne; either may be null.
 */
package br.com.telvazo.apcap.data.remote.models.request

data class ResellersRequest(
    val sw: LatLngRequest?,
    val ne: LatLngRequest?
)
