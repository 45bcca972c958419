/*
 * Rebuilds each outgoing request with app headers and sends it on. These are content type,
 * version, an access token derived from the stored CPF, app ID, device, IMEI and, when present,
 * the stored authorization. A 401 reply is announced on UserUnauthorizedBus from the main thread
 * unless the constructor flag turns that off. The response itself is always returned unchanged.
 */
package br.com.telvazo.apcap.data.remote.interceptors

import android.os.Handler
import android.os.Looper
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.UserUnauthorizedBus
import br.com.telvazo.apcap.utils.helpers.ApcapAccessTokenKotlin
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * With false, a 401 reply is returned without any bus event.
 */
class AddCookieInterceptor(private val addUnautorizedInterceptor: Boolean = true) : Interceptor {

    private val UNAUTHORIZED_CODE = 401

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var accessToken = PreferencesHelper.getInstance().prefUserCpf.run {
            ApcapAccessTokenKotlin.getAccessToken(this)
        }

        val original = chain.request()

        // A fresh builder: only the headers below are sent, the original ones are dropped.
        val requestBuilder = Request.Builder()
                .addHeader(REQUEST_HEADER_CONTENT_TYPE, "application/json")
                .addHeader(REQUEST_HEADER_APP_VERSION, "3.7.0")
                .addHeader(REQUEST_HEADER_ACCESS_TOKEN, accessToken)
                .addHeader(REQUEST_HEADER_APP_ID, "YOUR_APP_ID")
                .addHeader(REQUEST_HEADER_DEVICE, DEVICE_ANDROID)
                .method(original.method(), original.body())
                .url(original.url())

        // The string being checked is in the literal list, so this branch runs for every request
        // and the IMEI header is always sent.
        if (listOf("zonaazul", "apcap").contains("zonaazul")) {
            requestBuilder.addHeader(REQUEST_HEADER_IMEI, PreferencesHelper.getInstance().prefImei)
        }

        PreferencesHelper.getInstance().prefUserAuthorization.let {
            // A null or empty authorization leaves the header out instead of sending an empty
            // value.
            if (!it.isNullOrEmpty()) {
                requestBuilder.addHeader(REQUEST_HEADER_AUTHORIZATION, PreferencesHelper.getInstance().prefUserAuthorization)
            }
        }

        val response = chain.proceed(requestBuilder.build())

        if (response.code() == UNAUTHORIZED_CODE && addUnautorizedInterceptor) {
            // Posting hands the event to the main thread instead of the thread running the call.
            Handler(Looper.getMainLooper()).post { UserUnauthorizedBus.setEvent(Any()) }
        }
        return response
    }
}
