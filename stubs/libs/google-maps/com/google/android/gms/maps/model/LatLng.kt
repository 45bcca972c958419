// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
