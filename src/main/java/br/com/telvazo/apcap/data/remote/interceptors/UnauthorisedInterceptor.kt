/*
 * Passes the request on unchanged and posts an event on UserUnauthorizedBus to the main thread
 * whenever the reply is 401. Unlike AddCookieInterceptor, it adds no headers and cannot be
 * switched off.
 */
package br.com.telvazo.apcap.data.remote.interceptors

import android.os.Handler
import android.os.Looper
import br.com.telvazo.apcap.data.remote.UserUnauthorizedBus
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class UnauthorisedInterceptor : Interceptor {

    private val UNAUTHORIZED_CODE = 401

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        var response = chain.proceed(original)
        if (response.code() == UNAUTHORIZED_CODE) {
            Handler(Looper.getMainLooper()).post { UserUnauthorizedBus.setEvent(Any()) }
        }
        return response
    }
}
