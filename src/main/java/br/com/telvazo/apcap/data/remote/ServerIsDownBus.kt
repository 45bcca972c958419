package br.com.telvazo.apcap.data.remote

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Raised by ServiceGenerator's calls when the backend cannot be reached or answers a server error
 * (5xx); the screen in front shows its "something is wrong" dialog.
 */
object ServerIsDownBus {

    private val subject = PublishSubject.create<Any>()

    fun setEvent(event: Any) {
        subject.onNext(event)
    }

    fun getEvents(): Observable<Any> = subject
}
