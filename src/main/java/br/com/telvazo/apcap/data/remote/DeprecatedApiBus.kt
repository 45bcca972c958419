package br.com.telvazo.apcap.data.remote

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Raised when the backend answers 406 (DeprecatedApiInterceptor): this version of the app is no
 * longer served, and the screens offer the store listing.
 */
object DeprecatedApiBus {

    private val subject = PublishSubject.create<Any>()

    val events: Observable<Any> = subject

    fun setEvent(event: Any) {
        subject.onNext(event)
    }
}
