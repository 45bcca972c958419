/*
 * Leaves the request as it is and, on a 405 reply, posts an event on UserSendCodeBus from the main
 * thread. It returns the response unchanged, so the caller still sees the 405.
 */
package br.com.telvazo.apcap.data.remote.interceptors

import android.os.Handler
import android.os.Looper
import br.com.telvazo.apcap.data.remote.UserSendCodeBus
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class SendCodeInterceptor : Interceptor {

    private val requestVerificationCodeStatus = 405

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val response = chain.proceed(original)
        if (response.code() == requestVerificationCodeStatus) {
            Handler(Looper.getMainLooper()).post { UserSendCodeBus.setEvent(Any()) }
        }
        return response
    }
}
