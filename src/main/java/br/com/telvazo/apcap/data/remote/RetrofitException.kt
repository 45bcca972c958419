package br.com.telvazo.apcap.data.remote

import retrofit2.HttpException
import retrofit2.Response

/**
 * The error that ServiceGenerator's calls end with: the backend's response when it answered with an
 * error status (null when it could not be reached).
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    cause: Throwable
) : RuntimeException(message, cause) {

    companion object {
        fun from(error: Throwable): RetrofitException = when (error) {
            is RetrofitException -> error
            is HttpException -> RetrofitException(error.message(), error.response(), error)
            else -> RetrofitException(error.message, null, error)
        }
    }
}
