/*
 * Manages this device's push-messaging setup: subscribeToTopics aligns FCM topic subscriptions
 * with a list of topics, and registerToken sends the current instance token, with OS and device
 * details, through a service built with AddCookieInterceptor. The two methods share nothing but
 * that service, and neither needs the other to run first.
 */
package br.com.telvazo.apcap.data.remote.datasources

import android.os.Build
import android.util.Log

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.FirebaseSaveTokenRequest
import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.remote.services.FirebaseService

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableSingleObserver

object FirebaseDataSource {

    private val mService: FirebaseService = ServiceGenerator.createCommonService(
        service = FirebaseService::class.java,
        interceptorList = listOf(AddCookieInterceptor()),
        baseUrl = NetworkConstants.baseUrl
    )

    /**
     * Each topic with ativo true is subscribed unless onlyUnsubscribe is set, in which case every
     * listed topic is unsubscribed; topics whose codigo is null are skipped either way.
     */
    fun subscribeToTopics(topics: List<TopicResponse>, onlyUnsubscribe: Boolean = false) {

        val firebaseFCM = FirebaseMessaging.getInstance()

        for (topic in topics) {
            if (topic.ativo && !onlyUnsubscribe) {
                topic.codigo?.let { firebaseFCM.subscribeToTopic(it) }
            } else {
                topic.codigo?.let { firebaseFCM.unsubscribeFromTopic(it) }
            }
        }

        // These two topics are subscribed on every call, even when onlyUnsubscribe is true.
        firebaseFCM.subscribeToTopic("android")
        firebaseFCM.subscribeToTopic("todosUsuarios")
    }

    fun registerToken() {
        val refreshedToken = FirebaseInstanceId.getInstance().token

        // With no token there is nothing to register, so the method returns without making a
        // request.
        if (refreshedToken == null || refreshedToken.isEmpty()) {
            return
        }

        val token = FirebaseInstanceId.getInstance().token!!
        val os = "Android ${android.os.Build.VERSION.SDK_INT}"
        val device = Build.MODEL

        mService.registerToken(FirebaseSaveTokenRequest(token, os, device))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribeWith(object : DisposableSingleObserver<Any>() {
                override fun onSuccess(t: Any) {
                    Log.d("FCM", "token: $token")
                    Log.d("FCM", "os: $os")
                    Log.d("FCM", "device: $device")
                }

                override fun onError(e: Throwable) {
                    Log.e("FCM", "Erro ao registrar token FCM")
                }

            })

    }

}
