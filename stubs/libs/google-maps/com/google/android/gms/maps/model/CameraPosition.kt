// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps.model

/** Where the camera was last put: its target and zoom. */
class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
