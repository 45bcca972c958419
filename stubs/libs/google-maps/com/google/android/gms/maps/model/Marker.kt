// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps.model

/** A marker as added to a GoogleMap: the position, title and snippet of its options. */
class Marker(options: MarkerOptions) {
    val position: LatLng? = options.position
    val title: String? = options.title
    val snippet: String? = options.snippet
}
