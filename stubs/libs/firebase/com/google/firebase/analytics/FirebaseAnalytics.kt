// Plain stand-in for Firebase Analytics, written from this app's calls. It lets the app's code run
// (it does no network): it keeps the user properties set and the events logged.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    private val userProperties = HashMap<String, String?>()
    private val events = ArrayList<Pair<String, Bundle?>>()

    /** The user properties kept so far. */
    val keptUserProperties: Map<String, String?>
        @Synchronized get() = HashMap(userProperties)

    /** The events kept so far (name, parameters), in the order they were logged. */
    val loggedEvents: List<Pair<String, Bundle?>>
        @Synchronized get() = ArrayList(events)

    @Synchronized
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    object Param {
        const val CURRENCY = "currency"
        const val VALUE = "value"
    }

    companion object {
        private val theInstance by lazy { FirebaseAnalytics() }

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = theInstance
    }
}
