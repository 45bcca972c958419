/*
 * Each create call builds a new OkHttp client and a new Retrofit instance for a single base URL.
 * The caller's interceptors go in ahead of DeprecatedApiInterceptor. The RxJava 2 call adapter is
 * wrapped so that errors from every Single, Completable, Maybe, Observable and Flowable pass
 * through toRetrofitException. That function decides whether ServerIsDownBus fires and then turns
 * the error into a RetrofitException. When a Page converter is given, it is registered before Gson
 * so it sees the type first.
 */
package br.com.telvazo.apcap.data.remote

import br.com.telvazo.apcap.data.remote.interceptors.DeprecatedApiInterceptor
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services: JSON through Gson, calls as RxJava 2 types. Every call's error
 * reaches the caller as a RetrofitException; a backend that cannot be reached or answers 5xx also
 * raises ServerIsDownBus, and a 406 (a version no longer served) DeprecatedApiBus.
 */
object ServiceGenerator {

    /**
     * Used for both the connect timeout and the read timeout, 60 seconds each.
     */
    private const val TIMEOUT_SECONDS = 60L

    /**
     * It differs from createService only in that it takes a null list, which builder treats as no
     * interceptors. createService defaults to an empty list instead.
     */
    fun <T> createCommonService(service: Class<T>, interceptorList: List<Interceptor>?, baseUrl: String): T =
        builder(interceptorList, baseUrl).build().create(service)

    fun <T> createService(service: Class<T>, interceptorList: List<Interceptor> = emptyList(), baseUrl: String): T =
        builder(interceptorList, baseUrl).build().create(service)

    /** Like createCommonService, but a Page answer is the response's body as it came (HTML). */
    fun <T> createHtmlService(service: Class<T>, interceptorList: List<Interceptor>?, baseUrl: String): T =
        builder(interceptorList, baseUrl, PageConverterFactory).build().create(service)

    private fun builder(
        interceptorList: List<Interceptor>?,
        baseUrl: String,
        vararg converters: Converter.Factory
    ): Retrofit.Builder {
        // OkHttp runs application interceptors in the order they are added, so the caller's
        // interceptors see the request before DeprecatedApiInterceptor does.
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .apply { interceptorList?.forEach { addInterceptor(it) } }
            .addInterceptor(DeprecatedApiInterceptor())
            .build()
        // Retrofit asks converter factories in the order they were added. Any extra converters
        // therefore come before Gson, which accepts almost any type. Retrofit rejects a base URL
        // that is invalid or does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(ErrorHandlingCallAdapterFactory)
            .apply { converters.forEach { addConverterFactory(it) } }
            .addConverterFactory(GsonConverterFactory.create())
    }

    private fun toRetrofitException(error: Throwable): RetrofitException {
        val code = (error as? HttpException)?.code()
        // An IOException, such as no connection or a timeout, fires the bus, and so does HTTP 503.
        // A 404 or a 406 does not, because the code is below 500. Errors of any other kind, such
        // as a parse error, do not fire it either.
        if (error is IOException || (code != null && code >= 500)) {
            ServerIsDownBus.setEvent(error)
        }
        // from returns an existing RetrofitException unchanged, so an error that passes through
        // here twice is not wrapped twice.
        return RetrofitException.from(error)
    }

    /**
     * For any type other than Page it returns null, which lets Retrofit go on to the next factory,
     * Gson. For Page it reads the whole body into one string.
     */
    private object PageConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? =
            if (type == Page::class.java) Converter<ResponseBody, Page> { Page(it.string()) } else null
    }

    private object ErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
        /**
         * The standard factory still does the adapting; this factory only replaces each error on
         * the way out.
         */
        private val rxFactory = RxJava2CallAdapterFactory.create()

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // A null from the standard factory means the return type is not an Rx type, and
            // returning null lets Retrofit try other adapter factories.
            @Suppress("UNCHECKED_CAST")
            val adapter = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
            return object : CallAdapter<Any, Any> {
                /**
                 * The response type is passed through unchanged so the converters still see the
                 * inner body type.
                 */
                override fun responseType(): Type = adapter.responseType()

                override fun adapt(call: Call<Any>): Any =
                    when (val result = adapter.adapt(call)) {
                        is Single<*> -> result.onErrorResumeNext { Single.error(toRetrofitException(it)) }
                        is Completable -> result.onErrorResumeNext { Completable.error(toRetrofitException(it)) }
                        is Maybe<*> -> result.onErrorResumeNext { e: Throwable -> Maybe.error(toRetrofitException(e)) }
                        is Observable<*> -> result.onErrorResumeNext { e: Throwable -> Observable.error(toRetrofitException(e)) }
                        is Flowable<*> -> result.onErrorResumeNext { e: Throwable -> Flowable.error(toRetrofitException(e)) }
                        else -> result
                    }
            }
        }
    }
}
