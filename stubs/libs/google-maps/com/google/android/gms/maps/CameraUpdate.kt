// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

/** A camera move to a target at a zoom level; made by CameraUpdateFactory. */
class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)
