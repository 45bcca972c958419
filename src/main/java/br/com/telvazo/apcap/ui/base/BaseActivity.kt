/*
 * Base for every screen. In onCreate it locks portrait orientation, builds the server-down dialog
 * and subscribes to three event buses: notifications, server-down and deprecated API. All
 * subscriptions go into one CompositeDisposable that is disposed in onDestroy. onResume records
 * this activity's localClassName in SessionVariables.currentClass. The notification and
 * server-down handlers show a dialog only when that value matches, so only the activity last
 * resumed reacts. Subclasses can override the two server-down button actions.
 */
package br.com.telvazo.apcap.ui.base

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.InactivityTimer
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.NotificationModel
import br.com.telvazo.apcap.data.remote.DeprecatedApiBus
import br.com.telvazo.apcap.data.remote.NotificationBus
import br.com.telvazo.apcap.data.remote.ServerIsDownBus
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialognotification.NotificationDialog
import br.com.telvazo.apcap.ui.dialogserverisdown.SomethingIsWrongDialog
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.ui.splash.createSplashActivityIntent
import br.com.telvazo.apcap.utils.SessionVariables
import br.com.telvazo.apcap.utils.extensions.getStringWithGlossary
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

open class BaseActivity : AppCompatActivity() {
    /**
     * Stays null unless createSomethingIsWrongDialog finds both app config and product stored;
     * server-down events then show nothing.
     */
    protected var somethingIsWrongDialog: Dialog? = null

    init {
        // Runs at construction, before onCreate inflates any vector drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Owns every bus subscription of this activity; disposing it in onDestroy stops events from
     * reaching a finished screen.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        listenToNotification()
        createSomethingIsWrongDialog()
        subscribeToServerIsDownEvent()
        subscribeToDeprecatedApi()
        isDestroyed
    }

    private fun subscribeToDeprecatedApi() {
        // Unlike the other two subscriptions, this one is not gated by currentClass. Each event
        // opens a new dialog whose button opens the store page.
        compositeDisposable.add(DeprecatedApiBus
                .events
                .subscribe { _ ->
                    GenericDialog(
                            context = this,
                            dialogTitle = getString(R.string.store_modal_title),
                            dialogSubtitle = getString(R.string.store_modal_message),
                            onClick = {
                                openAppStore()
                            }).show()
                })
    }

    override fun onResume() {
        super.onResume()
        // Marks this activity as the foreground one for the currentClass checks in the
        // notification and server-down handlers.
        SessionVariables.currentClass = localClassName
        InactivityTimer.cancelTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    fun setTransparentStatusBar() {
        // Only applies on API 19 exactly; on every other version this method does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            val w = window
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    private fun listenToNotification() {
        // The empty onError and onComplete mean an error or completion just ends this subscription
        // without notice.
        compositeDisposable.add(NotificationBus.getNotification().subscribeWith(object : DisposableObserver<NotificationModel>() {
            override fun onNext(notificationModel: NotificationModel) {
                if (SessionVariables.currentClass == localClassName) {
                    displayNotificationDialog(notificationModel)
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }))
    }

    /**
     * Relies on the other overload having installed the toolbar as the support action bar;
     * otherwise supportActionBar!! throws.
     */
    fun setToolbar(title: String, displayHomeAsUpEnabled: Boolean) {
        setToolbar(title)
        supportActionBar!!.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled)
    }

    fun setToolbar(title: String) {
        // The layout must contain this toolbar view; if it does not, findViewById returns null and
        // the cast fails.
        val toolbar = findViewById<View>(br.com.ideamaker.apcapsp.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        setTitle(title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun displayNotificationDialog(notification: NotificationModel) {
        // Bus events may arrive off the main thread, so creating the dialog is posted to the UI
        // thread. A notification missing its title or subtitle is dropped.
        runOnUiThread {
            if (notification.title != null && notification.subtitle != null) {
                NotificationDialog(this,
                        notification).show()
            }
        }
    }

    private fun subscribeToServerIsDownEvent() {
        compositeDisposable.add(ServerIsDownBus.getEvents().subscribeWith(object : DisposableObserver<Any>() {
            override fun onNext(o: Any) {
                onServerIsDownError()
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }))
    }

    /**
     * Builds the dialog once, from stored preferences, without showing it. The second-to-last
     * argument is true when prefUserCpf is neither null nor blank.
     */
    fun createSomethingIsWrongDialog() {
        if (PreferencesHelper.getInstance().appConfig != null &&
                PreferencesHelper.getInstance().appProduct != null) {
            val title = getString(R.string.attention)
            val message =
                    getString(R.string.dialog_server_is_down_title)
            val topBtnText = getString(R.string.dialog_server_top_btn_text)
            val bottomBtnText = getStringWithGlossary(R.string.my_coupons)
            somethingIsWrongDialog = SomethingIsWrongDialog(
                    this,
                    title,
                    message,
                    topBtnText,
                    { onServerIsDownTopBtnClick() },
                    bottomBtnText,
                    ContextCompat.getDrawable(this, R.drawable.ic_coupon),
                    { onServerIsDownBottomBtnClick() },
                    PreferencesHelper.getInstance().prefUserCpf.isNullOrBlank().not(),
                    false)
        }
    }

    /**
     * Posted to the UI thread and shown only while this activity is the current one; a null dialog
     * makes it a no-op.
     */
    fun displayServerIsDownError() {
        runOnUiThread {
            if (SessionVariables.currentClass == localClassName) {
                somethingIsWrongDialog?.show()

                if (somethingIsWrongDialog == null || !somethingIsWrongDialog!!.isShowing) {
                    somethingIsWrongDialog?.show()
                }
            }
        }
    }

    protected fun onServerIsDownError() {
        displayServerIsDownError()
    }

    /**
     * Default actions: the top button starts the splash screen and the bottom button opens home
     * with coupons. Subclasses may override both.
     */
    protected open fun onServerIsDownTopBtnClick() {
        startActivity(createSplashActivityIntent())
    }

    protected open fun onServerIsDownBottomBtnClick() {
        startActivity(createHomeIntent(openCoupon = true))
    }

    private fun openAppStore() {
        try {
            // If no installed app can handle the view intent, the exception is caught and the tap
            // has no effect.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.com.ideamaker.apcapsp")))
        } catch (e: ActivityNotFoundException) {

        }
    }
}
