// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

/**
 * Makes an OnMapReadyCallback from a lambda that takes the map as handed over, the way callers
 * write OnMapReadyCallback { map -> ... }.
 */
fun OnMapReadyCallback(onMapReady: (GoogleMap) -> Unit): OnMapReadyCallback =
        object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) {
                googleMap?.let(onMapReady)
            }
        }
