// Plain stand-in for the old Google Places API for Android (place autocomplete), written from this
// app's calls. It lets the app's code run: it does no network and shows no picker, and keeps what it
// is given.
package com.google.android.gms.location.places

import com.google.android.gms.maps.model.LatLng

/** A place picked: its name and position. */
class Place(val name: CharSequence?, val latLng: LatLng)
