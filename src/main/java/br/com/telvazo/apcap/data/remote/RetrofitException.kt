package br.com.telvazo.apcap.data.remote

import com.google.gson.JsonParser
import retrofit2.HttpException
import retrofit2.Response

/**
 * The error that ServiceGenerator's calls end with: the backend's response when it answered with an
 * error status (null when it could not be reached). Its message is the backend's `mensagem` from the
 * error body's JSON, else the HTTP reason phrase.
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    cause: Throwable
) : RuntimeException(message, cause) {

    companion object {
        fun from(error: Throwable): RetrofitException = when (error) {
            is RetrofitException -> error
            is HttpException -> RetrofitException(backendMessage(error.response()) ?: error.message(), error.response(), error)
            else -> RetrofitException(error.message, null, error)
        }

        // Reads a copy of the buffered error body, so that it stays unread for others.
        private fun backendMessage(response: Response<*>?): String? = try {
            response?.errorBody()?.source()?.let {
                it.request(Long.MAX_VALUE)
                JsonParser().parse(it.buffer().clone().readUtf8()).asJsonObject.get("mensagem")?.asString
            }
        } catch (e: Exception) {
            null
        }
    }
}
