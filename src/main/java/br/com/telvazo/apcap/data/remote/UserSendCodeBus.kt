package br.com.telvazo.apcap.data.remote

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Raised when the backend answers 405 (SendCodeInterceptor): the registration must be confirmed
 * with a verification code.
 */
object UserSendCodeBus {

    private val subject = PublishSubject.create<Any>()

    val events: Observable<Any> = subject

    fun setEvent(event: Any) {
        subject.onNext(event)
    }
}
