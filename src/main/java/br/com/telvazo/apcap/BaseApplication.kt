/*
 * Application startup: it sets up crash reporting, preferences, the unauthorized-user bus,
 * logging, analytics and the ObjectBox store, in that order. PreferencesHelper is initialized
 * before the bus subscription, whose handler reads it. The store is assigned last, so the local
 * data source objects, which read ApplicationBox.store when first accessed, must not be touched
 * earlier in onCreate. Every unauthorized event clears the stored session and opens login.
 */
package br.com.telvazo.apcap

import android.support.multidex.MultiDexApplication
import br.com.telvazo.apcap.data.local.ApplicationBox
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.MyObjectBox
import br.com.telvazo.apcap.data.remote.UserUnauthorizedBus
import br.com.telvazo.apcap.ui.login.createLoginIntent
import br.com.telvazo.apcap.utils.FirebaseAnalytics
import br.com.telvazo.apcap.utils.helpers.LoggerHelper
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import io.reactivex.disposables.CompositeDisposable

class BaseApplication : MultiDexApplication() {

    private val compositeDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        setFabric()
        setPreferencesHelper()
        setBus()
        LoggerHelper.init(this)
        FirebaseAnalytics.initialize(this)
        // Fills the lateinit store; any ApplicationBox.store read before this line throws.
        ApplicationBox.store = MyObjectBox.builder().androidContext(this).build()
    }

    override fun onTerminate() {
        super.onTerminate()
        // Ends the bus subscription added in setBus.
        compositeDisposable.dispose()
    }

    //<editor-fold desc="InitialSetup">
    private fun setPreferencesHelper() {
        PreferencesHelper.initializeInstance(applicationContext)
    }

    private fun setFabric() {
        Fabric.with(this, Crashlytics())
    }
    //</editor-fold>

    //<editor-fold desc="Bus">
    private fun setBus() {
        compositeDisposable.add(
                UserUnauthorizedBus.events
                        .subscribe {
                            startAuthenticationActivity()
                        })
    }

    private fun startAuthenticationActivity() {
        // Acts only when the stored authorization is not the empty string; otherwise the event is
        // ignored and no login screen opens.
        if (PreferencesHelper.getInstance().getPrefUserAuthorization() != "") {
            // Session data is wiped before the login screen is launched.
            clearData()
            startActivity(createLoginIntent(true, true))
        }
    }

    private fun clearData() {
        PreferencesHelper.getInstance().clearUserAuthorization()
        PreferencesHelper.getInstance().clearUserName()
        PreferencesHelper.getInstance().clearUserPhoto()
        PreferencesHelper.getInstance().clearUserCPF()
        PreferencesHelper.getInstance().setUserAlarm(null)
    }
    //</editor-fold>
}
