/*
 * Passes each request through untouched. When the reply is 406, it posts an event on
 * DeprecatedApiBus to the main thread. The response is returned to the caller either way.
 */
package br.com.telvazo.apcap.data.remote.interceptors

import android.os.Handler
import android.os.Looper
import br.com.telvazo.apcap.data.remote.DeprecatedApiBus
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class DeprecatedApiInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val response = chain.proceed(original)
        if (response.code() == DEPRECATED_API_CODE) {
            Handler(Looper.getMainLooper()).post { DeprecatedApiBus.setEvent(Any()) }
        }
        return response
    }

    companion object {
        private const val DEPRECATED_API_CODE = 406
    }
}
