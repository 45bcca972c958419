/*
 * Shows a lottery game page in a WebView and reacts to the navigations the page makes. onCreate
 * sets the layout, turns on JavaScript and storage features, then loads the game URL. The URL's
 * query carries the draw, the lucky number, the debug flag and the coupon and winners JSON from
 * the launching intent. The page signals events by navigating to URLs that contain marker words.
 * checkUrl catches these to show the result dialogs, close the screen, open the regulation or end
 * the loading state, which stays on from loadWebView until the page sends the loaded marker.
 */
package br.com.telvazo.apcap.ui.game_webview

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.common.WebViewIntent
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.utils.extensions.setVisible

import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_game_webview.*

import java.lang.reflect.InvocationTargetException

class GameWebViewActivityExpiration : ExpirationBaseActivity() {

    /**
     * This is parsed lazily from the same coupon JSON sent to the game, so it is only read when
     * the regulation marker arrives.
     */
    private val mCoupon: CouponDetailsResponse by lazy {
        val couponJson = intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_COUPON_JSON")
        Gson().fromJson(couponJson, CouponDetailsResponse::class.java)
    }

    private val TAG = "game-apcap"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_webview)
        setToolbar("Carregando...", true)
        enableHtml5()
        loadWebView()
    }

    private fun getGameUrl(): String {
        // Int extras missing from the intent default to 0. For lottery 3, lucky number 12 and no
        // debug, the query starts "?debug=0&sorteio=3&numero_sorte=12". The two JSON extras are
        // URI-encoded so their quotes and braces cannot break the query string.
        val url = StringBuilder()
                .append("?")
                .append("debug=").append(intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_IS_DEBUG", 0))
                .append("&sorteio=").append(intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_LOTTERY", 0))
                .append("&numero_sorte=").append(intent.getIntExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_LUCKY_NUMBER", 0))
                .append("&caplegal=").append("zonaazul" == "caplegal")
                .append("&json=").append(Uri.encode(intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_COUPON_JSON")))
                .append("&json_winners=").append(Uri.encode(intent.getStringExtra("br.com.ideamaker.apcapsp.EXTRA_GAME_WINNERS_JSON")))
                .append("&app=").append(Constants.getFlavorProduct())


        if ("zonaazul" == "caplegal"){
            url.append("&bg=").append("caplegal.png")
        }

        Log.d("Url", url.toString())
        return url.toString()
    }

    private fun checkUrl(url: String): Boolean {
        // Markers are tested in this order with case-insensitive contains, so the first match
        // wins: a URL holding both the lost and the loaded markers only shows the lost dialog.
        // Returning true stops the WebView from loading the URL.
        if (url.contains("url_info_lost", true)) {
            GenericDialog(this, dialogTitle = "Não foi dessa vez",
                    dialogSubtitle = "Mas não se desanime, com novos cupons você pode participar dos próximos sorteios ;)",
                    onClickListener = object: GenericDialog.OnClickListener {
                        override fun okClicked() {
                            finish()
                        }
                    }).show()
            return true
        } else if (url.contains("url_info_won", true)) {
            // The title and subtitle come from the product configs and are null when no winner
            // message is configured.
            GenericDialog(this, 
                    dialogTitle = PreferencesHelper.getInstance().productConfigs.config?.mensagemGanhador?.titulo,
                    dialogSubtitle = PreferencesHelper.getInstance().productConfigs.config?.mensagemGanhador?.descricao,
                    onClickListener = object: GenericDialog.OnClickListener {
                        override fun okClicked() {
                            finish()
                        }
                    }).show()
            return true
        } else if (url.contains("url_quit", true)) {
            // This returns false after finishing, so the WebView may still start this load while
            // the activity closes.
            finish()
            return false
        } else if (url.contains("url_regulation", true)) {
            // The regulation is only opened when the coupon has a promotion id
            mCoupon.promocao?.idPromocao?.let {
                ContextCompat.startActivity(this, WebViewIntent(activityTitle = getString(R.string.regulation),
                        url = getString(R.string.regulation_url, it.toString())), null)
                webview.stopLoading()
            }
            return true
        } else if (url.contains("url_loaded", true)) {
            displayLoading(false)
            return true
        }
        return false
    }

    private fun loadWebView() {
        displayLoading(true)
        webview.webViewClient = object : WebViewClient() {
            // This overload is called on API 21 and above, and the String overload below on older
            // versions. Both route to checkUrl, and a null request or URL lets the WebView load
            // normally.
            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return request?.let {
                    checkUrl(it.url.toString())
                } ?: false
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return url?.let {
                    checkUrl(url)
                } ?: false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
        // Spaces and double quotes left unencoded in the built query are escaped here before
        // loading.
        val urlString = "https://lottery-game.example/globosorteio2019/${getGameUrl()}"
                .replace(" ", "%20")
                .replace("\"", "%22")

        webview.loadUrl(urlString)
    }

    /**
     * Refresh is enabled only while loading, so the user cannot pull to refresh once the page has
     * loaded. Until then the overlay view covers the page.
     */
    private fun displayLoading(loading: Boolean) {
        title = if (loading) "Carregando..." else "Sorteio"
        webviewWhiteView.setVisible(loading)
        webviewSrl.isRefreshing = loading
        webviewSrl.isEnabled = loading
    }

    private fun enableHtml5() {
        webview.run {
            val webSettings = settings
            webSettings!!.javaScriptEnabled = true
            webSettings.allowFileAccess = true

            // All the storage settings share one try block, so if any method lookup or call fails,
            // the settings after it are skipped and only the error is logged.
            try {
                val settingsClass = WebSettings::class.java
                val domStorage = settingsClass.getMethod("setDomStorageEnabled", Boolean::class.javaPrimitiveType)

                domStorage.invoke(webSettings, java.lang.Boolean.TRUE)

                val databaseEnabled = settingsClass.getMethod("setDatabaseEnabled", Boolean::class.javaPrimitiveType)
                databaseEnabled.invoke(webSettings, java.lang.Boolean.TRUE)

                val databasePath = settingsClass.getMethod("setDatabasePath", String::class.java)
                databasePath.invoke(webSettings, "/data/data/" + packageName + "/databases/")

                val appCacheMaxSize = settingsClass.getMethod("setAppCacheMaxSize", Long::class.javaPrimitiveType)
                appCacheMaxSize.invoke(webSettings, 1024 * 1024 * 8)

                val appCachePath = settingsClass.getMethod("setAppCachePath", String::class.java)
                appCachePath.invoke(webSettings, "/data/data/" + packageName + "/cache/")

                val appCacheEnabled = settingsClass.getMethod("setAppCacheEnabled", Boolean::class.javaPrimitiveType)
                appCacheEnabled.invoke(webSettings, java.lang.Boolean.TRUE)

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
