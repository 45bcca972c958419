package br.com.telvazo.apcap.data.remote

import br.com.telvazo.apcap.data.local.models.NotificationModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Push notifications received while the app runs (FirebaseMessagingService), shown by the screen
 * in front.
 */
object NotificationBus {

    private val subject = PublishSubject.create<NotificationModel>()

    fun setNotification(notification: NotificationModel) {
        subject.onNext(notification)
    }

    fun getNotification(): Observable<NotificationModel> = subject
}
