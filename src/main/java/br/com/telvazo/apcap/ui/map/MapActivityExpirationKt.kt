/*
 * Builds the intent for MapActivityExpiration with latitude and longitude under the exact extra
 * keys the activity reads back, so both places must use the same keys.
 */
package br.com.telvazo.apcap.ui.map

import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

fun Context.createMapActivityIntent(latitude: Double, longitude: Double): Intent =
        AnkoInternals.createIntent(this, MapActivityExpiration::class.java, arrayOf(
                "br.com.ideamaker.apcapsp.EXTRA_LATITUDE" to latitude,
                "br.com.ideamaker.apcapsp.EXTRA_LONGITUDE" to longitude
        ))
