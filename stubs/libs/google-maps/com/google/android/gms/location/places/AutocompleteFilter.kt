// Plain stand-in for the old Google Places API for Android (place autocomplete), written from this
// app's calls. It lets the app's code run: it does no network and shows no picker, and keeps what it
// is given.
package com.google.android.gms.location.places

/** Keeps the country the results are limited to. */
class AutocompleteFilter private constructor(val country: String?) {

    class Builder {
        private var country: String? = null

        fun setCountry(country: String?): Builder = apply { this.country = country }

        fun build(): AutocompleteFilter = AutocompleteFilter(country)
    }
}
