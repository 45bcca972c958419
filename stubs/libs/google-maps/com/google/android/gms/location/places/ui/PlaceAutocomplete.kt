// Plain stand-in for the old Google Places API for Android (place autocomplete), written from this
// app's calls. It lets the app's code run: it does no network and shows no picker, and keeps what it
// is given.
package com.google.android.gms.location.places.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.Place
import com.google.android.gms.maps.model.LatLng

/**
 * IntentBuilder makes the intent that asks for a place picker, carrying the mode and the filter's
 * country; no picker is installed with this stand-in. getPlace reads the place from a result
 * intent's extras EXTRA_PLACE_NAME, EXTRA_PLACE_LATITUDE and EXTRA_PLACE_LONGITUDE, and throws
 * IllegalArgumentException when the intent carries none.
 */
object PlaceAutocomplete {

    const val MODE_OVERLAY = 2

    const val ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE"
    const val EXTRA_MODE = "mode"
    const val EXTRA_COUNTRY = "country"
    const val EXTRA_PLACE_NAME = "place_name"
    const val EXTRA_PLACE_LATITUDE = "place_latitude"
    const val EXTRA_PLACE_LONGITUDE = "place_longitude"

    @JvmStatic
    fun getPlace(context: Context, intent: Intent?): Place {
        require(intent != null && intent.hasExtra(EXTRA_PLACE_NAME)
                && intent.hasExtra(EXTRA_PLACE_LATITUDE) && intent.hasExtra(EXTRA_PLACE_LONGITUDE)) {
            "The result intent carries no place"
        }
        return Place(intent.getCharSequenceExtra(EXTRA_PLACE_NAME),
                LatLng(intent.getDoubleExtra(EXTRA_PLACE_LATITUDE, 0.0),
                        intent.getDoubleExtra(EXTRA_PLACE_LONGITUDE, 0.0)))
    }

    class IntentBuilder(private val mode: Int) {

        private var filter: AutocompleteFilter? = null

        fun setFilter(filter: AutocompleteFilter?): IntentBuilder = apply { this.filter = filter }

        fun build(activity: Activity): Intent = Intent(ACTION_PICK_PLACE).apply {
            putExtra(EXTRA_MODE, mode)
            filter?.let { putExtra(EXTRA_COUNTRY, it.country) }
        }
    }
}
