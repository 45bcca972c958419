package br.com.telvazo.apcap.utils.helpers

import android.app.Application
import android.os.Bundle

import com.facebook.appevents.AppEventsLogger

/**
 * Sends app events, such as "Login" or Facebook's "fb_mobile_complete_registration", to Facebook
 * App Events. init must run first, from the Application; the SDK itself is started by its
 * provider, FacebookInitProvider, which the manifest declares.
 */
object LoggerHelper {

    private lateinit var application: Application

    private val logger: AppEventsLogger by lazy { AppEventsLogger.newLogger(application) }

    fun init(application: Application) {
        this.application = application
    }

    fun log(event: String) {
        logger.logEvent(event)
    }

    fun log(event: String, params: Bundle) {
        logger.logEvent(event, params)
    }
}
