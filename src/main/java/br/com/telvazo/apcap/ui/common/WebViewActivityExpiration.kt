/*
 * Shows a web page in a WebView under a toolbar, taking the title, the URL and a logo flag from
 * the launching intent. onCreate must keep its order: the layout first, then the feedback helper
 * and the WebView settings, then the extras that set mUrl and mTitle, and only then the page load
 * and the toolbar, because each lateinit field is read by a later step. The feedback helper shows
 * loading until a page finishes, and its retry action reloads the WebView.
 */
package br.com.telvazo.apcap.ui.common

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.helpers.FeedbackHelper

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_webview.*

import java.lang.reflect.InvocationTargetException

class WebViewActivityExpiration : ExpirationBaseActivity() {
    private val TAG = "webview"
    private lateinit var mFeedbackHelper: FeedbackHelper
    private lateinit var mUrl: String
    private lateinit var mTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setFeedbacks()
        enableHtml5()
        getExtras()
        loadWebView()

        setToolbar(mTitle, true)
    }

    private fun setFeedbacks() {
        mFeedbackHelper = FeedbackHelper(this, webviewContainer, View.OnClickListener {
            webview.reload()
        })
    }

    private fun getExtras() {
        // The logo view is visible only when the boolean extra is true, and it stays hidden when
        // the extra is missing; the image is loaded in either case.
        toolbarLogoZonaAzul.visibility = if (intent.getBooleanExtra("br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL", false)) View.VISIBLE else View.GONE
        Glide.with(this).load("https://s3-sa-east-1.amazonaws.com/apcap/imagens-produtos-compra/zonaazul.png")
                .into(toolbarLogoZonaAzul)
        // Both string extras must be supplied by the caller, as WebViewIntent does.
        mTitle = intent.getStringExtra(Constants.EXTRA_ACTIVITY_TITLE)
        mUrl = intent.getStringExtra(Constants.EXTRA_URL)
    }

    private fun loadWebView() {
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mFeedbackHelper.dismissFeedback()
            }
        }
        webview.loadUrl(mUrl)
        mFeedbackHelper.startLoading()
    }

    private fun enableHtml5() {
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true

        // Mixed content mode exists only from Lollipop onward, so older devices keep the default.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                // Each setter is looked up by name and invoked by reflection in this order. The
                // first one that fails throws out of the block, so the remaining setters are
                // skipped and only a log line records the failure.
                val methodsNames = arrayOf("setDomStorageEnabled","setDatabaseEnabled", "setDatabasePath", "setAppCacheMaxSize", "setAppCachePath", "setAppCacheEnabled")

                WebSettings::class.java.getMethod(methodsNames[0], *arrayOf<Class<*>>(java.lang.Boolean.TYPE)).invoke(webSettings, *arrayOf(true))
                WebSettings::class.java.getMethod(methodsNames[1], *arrayOf<Class<*>>(java.lang.Boolean.TYPE)).invoke(webSettings, *arrayOf(true))
                // Paths are built from the app's package name under its data directory.
                WebSettings::class.java.getMethod(methodsNames[2], *arrayOf<Class<*>>(String::class.java)).invoke(webSettings, *arrayOf("/data/data/$packageName/databases/"))
                WebSettings::class.java.getMethod(methodsNames[3], *arrayOf<Class<*>>(java.lang.Long.TYPE)).invoke(webSettings, *arrayOf(8388608))
                WebSettings::class.java.getMethod(methodsNames[4], *arrayOf<Class<*>>(String::class.java)).invoke(webSettings, *arrayOf("/data/data/$packageName/cache/"))
                WebSettings::class.java.getMethod(methodsNames[5], *arrayOf<Class<*>>(java.lang.Boolean.TYPE)).invoke(webSettings, *arrayOf(true))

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

}
