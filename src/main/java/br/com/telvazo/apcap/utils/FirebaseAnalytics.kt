/*
 * Sends named events to Firebase Analytics, each tagged with a user property read from preferences
 * and gated by a flag set in initialize. initialize must run before any logging call, because
 * fbAnalytics is lateinit and reading it earlier throws.
 */
package br.com.telvazo.apcap.utils

import android.content.Context
import android.os.Bundle
import android.util.Log

import br.com.telvazo.apcap.data.local.PreferencesHelper

object FirebaseAnalytics {
    private lateinit var fbAnalytics: com.google.firebase.analytics.FirebaseAnalytics
    private lateinit var curScreen: FirebaseAnalyticsScreen
    private var shouldLog = true

    /**
     * Passing conditionToLog as false turns every later event into a no-op.
     */
    fun initialize(context: Context, conditionToLog: Boolean = true) {
        fbAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context)
        shouldLog = conditionToLog
    }

    fun logNewScreen(screen: FirebaseAnalyticsScreen) {
        curScreen = screen
        logEvent(curScreen.display)
    }

    fun logEvent(content: FirebaseAnalyticsEvent) = logEvent(content.content)

    private fun logEvent(content: String, value: Float? = null) {
        if (shouldLog) {
            val preferencesHelper = PreferencesHelper.getInstance()
            fbAnalytics.run {
                // The user property is refreshed from preferences on every event, so a changed
                // value is picked up by the next one.
                setUserProperty("user_cpf", preferencesHelper.prefUserCpf)
            }

            val bundle = Bundle()

            Log.d("Analytics", "********** Analytics Event **********")
            Log.d("ApcapAnalytics", content)
            value?.apply {
                Log.d("ApcapAnalytics", "Value: $this")
            }
            Log.d("Analytics", "*************************************")

            // A value, when given, is sent as a money amount with BRL as its currency.
            value?.apply {
                bundle.putDouble(com.google.firebase.analytics.FirebaseAnalytics.Param.VALUE, this.toDouble())
                bundle.putString(com.google.firebase.analytics.FirebaseAnalytics.Param.CURRENCY, "BRL")
            }
            fbAnalytics.logEvent(content, bundle)
        }
    }
}
