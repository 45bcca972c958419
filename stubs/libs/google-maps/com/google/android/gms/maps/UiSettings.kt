// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

/** Keeps the flags it is given; all start enabled. */
class UiSettings internal constructor() {
    var isMapToolbarEnabled = true
    var isTiltGesturesEnabled = true
    var isCompassEnabled = true
    var isMyLocationButtonEnabled = true
}
