package br.com.telvazo.apcap.data.remote

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Raised when the backend answers 401 (AddCookieInterceptor, UnauthorisedInterceptor); the
 * application then sends the user back to the login screen.
 */
object UserUnauthorizedBus {

    private val subject = PublishSubject.create<Any>()

    val events: Observable<Any> = subject

    fun setEvent(event: Any) {
        subject.onNext(event)
    }
}
