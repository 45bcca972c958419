/*
 * Hosts a web game in a WebView and hands it the game JSON received as an intent extra. onCreate
 * configures the WebView settings and installs a client that routes each navigation through
 * checkUrl. It then loads the game URL and shows a loading indicator, which a delayed callback
 * hides. A navigation whose URL signals a loss or a win is intercepted: it requests coupon details
 * and opens the matching result dialog, whose buttons start another screen and finish this one.
 * Subscriptions and pending handler callbacks are released in onDestroy.
 */
package br.com.telvazo.apcap.ui.zepgame

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.datasources.CouponDataSource
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialogzeplost.ZepLostDialog
import br.com.telvazo.apcap.ui.dialogzepwon.ZepWonDialog
import br.com.telvazo.apcap.ui.home.createHomeIntent
import br.com.telvazo.apcap.utils.ProductIntent
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_zep_game.*

import java.lang.reflect.InvocationTargetException

class ZepGameActivity : ExpirationBaseActivity() {

    /**
     * Parsed lazily on first access from the same JSON extra that getGameUrl sends to the page. It
     * is nullable because the extra may be absent, and updateCoupon then falls back to coupon id
     * 0.
     */
    private val mZepResponse: ZepResponse? by lazy {
        Gson().fromJson<ZepResponse>(intent.getStringExtra(EXTRA_GAME_ZEP_JSON), ZepResponse::class.java)
    }

    private val mCompositeDisposable = CompositeDisposable()
    private val TAG = "zep-game-apcap"

    val handler = Handler()
    val runnable: () -> Unit = { displayLoading(false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zep_game)
        setToolbar(getString(R.string.zep_title),true)
        enableHtml5()
        loadWebView()
        displayLoading(true)
        // The indicator is hidden only by this timed callback and not by page completion, so it
        // stays visible for 5000 ms however fast the page loads.
        handler.postDelayed(runnable, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable.dispose()
        // Each Runnable conversion of the lambda is a new object, so drop every pending callback instead
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Back never leaves directly; the activity finishes only when OK is tapped in the confirmation
     * dialog.
     */
    override fun onBackPressed() {
        GenericDialog(this, getString(R.string.zep_back_button_title), getString(R.string.zep_back_button_body), true, null, null,
                object: GenericDialog.OnClickListener {
            override fun okClicked() {
                finish()
            }
        }).show()
    }

    private fun getGameUrl(): String {
        val stringBuilder = StringBuilder()
        stringBuilder
                .append("https://game-host.example/zepdasorte/")
                .append("?")
                .append("json=")
                .append(Uri.encode(intent.getStringExtra(EXTRA_GAME_ZEP_JSON)))
                .append("&debug=0")
        Log.d("Url", stringBuilder.toString())
        return stringBuilder.toString()
    }

    /**
     * Returns true when the URL is a game result signal, which tells the WebView not to load it.
     * Matching is a case-insensitive substring test, and dialog_lose is checked first, so a URL
     * containing both shows only the lost dialog.
     */
    private fun checkUrl(url: String): Boolean {
        if (url.contains("dialog_lose", true)) {
            updateCoupon()
            ZepLostDialog(this, object : ZepLostDialog.OnClickListener {

                override fun openCupons() {
                    startActivity(createHomeIntent(
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            "zepdasorte"))
                    // Finishing after starting the target screen keeps the game out of the back
                    // stack.
                    finish()
                }

                override fun openZep() {
                    startActivity(ProductIntent.create(this@ZepGameActivity, "zepdasorte"))
                    finish()
                }

            }).show()
            return true
        } else if (url.contains("dialog_win", true)) {
            updateCoupon()
            ZepWonDialog(this, mZepResponse, object : ZepWonDialog.OnClickListener {
                override fun openCoupons() {
                    startActivity(createHomeIntent(
                            false,
                            false,
                            false,
                            false,
                            true,
                            false,
                            "zepdasorte"))
                    finish()
                }
            }).show()
            return true
        }
        return false
    }

    /**
     * Requests details for the coupon in the parsed response, using 0 when the response is null.
     * The subscription is added to the composite, so onDestroy cancels it if it is still running.
     */
    private fun updateCoupon() {
        val couponId = mZepResponse?.couponId ?: 0
        mCompositeDisposable.add(
            singleSubscribe(
                CouponDataSource.getCouponDetails(couponId),
                {}, {}
            )
        )
    }

    private fun loadWebView() {
        displayLoading(true)
        // Both overloads feed checkUrl: the request-based one is called on API 21 and later, and
        // the string-based one on older versions.
        webview.webViewClient = (object : WebViewClient() {

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request?.let { checkUrl(it.url.toString()) } ?: false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let {
                    return checkUrl(it)
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        })
        webview.loadUrl(getGameUrl())
    }

    /**
     * One flag drives both properties, so the refresh layout can be pulled only while loading is
     * shown and is locked once it is hidden.
     */
    private fun displayLoading(loading: Boolean) {
        webviewSrl.isRefreshing = loading
        webviewSrl.isEnabled = loading
    }

    /**
     * Each setter is looked up by name and invoked reflectively. All calls share one try block, so
     * the first missing or failing method is logged and the settings after it are skipped.
     */
    private fun enableHtml5() {
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        try {
            WebSettings::class.java.getMethod("setDomStorageEnabled", Boolean::class.javaPrimitiveType).invoke(
                webSettings,
                true
            )

            WebSettings::class.java.getMethod("setDatabaseEnabled", Boolean::class.javaPrimitiveType).invoke(
                webSettings,
                true
            )

            WebSettings::class.java.getMethod("setDatabasePath", String::class.java).invoke(
                webSettings, "/data/data/" + packageName + "/databases/"
            )

            // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MiB cache limit.
            WebSettings::class.java.getMethod("setAppCacheMaxSize", Long::class.javaPrimitiveType).invoke(
                webSettings,
                1024 * 1024 * 8
            )

            WebSettings::class.java.getMethod("setAppCachePath", String::class.java).invoke(
                webSettings,
                "/data/data/" + packageName + "/cache/"
            )
            WebSettings::class.java.getMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType).invoke(
                webSettings,
                true
            )
            Log.d(TAG, "Enabled HTML5-Features")
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "Reflection fail", e)
        } catch (e: InvocationTargetException) {
            Log.e(TAG, "Reflection fail", e)
        } catch (e: IllegalAccessException) {
            Log.e(TAG, "Reflection fail", e)
        }
    }

}
