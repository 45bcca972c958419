package br.com.telvazo.apcap.utils.extensions

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs the Single on the io scheduler and delivers its result or error on the main thread. The
 * returned Disposable cancels it, e.g. through the presenter's CompositeDisposable.
 */
fun <T> Single<T>.singleSubscribe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable {
    return subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSuccess(it) }, { onError(it) })
}

/**
 * The same subscription for callers that name the callbacks success and error; subscribeOn may
 * pick another scheduler than io.
 */
@JvmName("singleSubscribeSuccessError")
fun <T> Single<T>.singleSubscribe(success: (T) -> Unit, error: (Throwable) -> Unit, subscribeOn: Scheduler = Schedulers.io()): Disposable {
    return subscribeOn(subscribeOn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success(it) }, { error(it) })
}

/**
 * The same subscription for callers that name the error callback onFailure; subscribeOn and
 * observeOn may pick other schedulers than io and the main thread.
 */
@JvmName("singleSubscribeSuccessFailure")
fun <T> Single<T>.singleSubscribe(
        onSuccess: (T) -> Unit,
        onFailure: (Throwable) -> Unit,
        subscribeOn: Scheduler = Schedulers.io(),
        observeOn: Scheduler = AndroidSchedulers.mainThread()
): Disposable {
    return subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ onSuccess(it) }, { onFailure(it) })
}

@JvmName("singleSubscribeSource")
fun <T> singleSubscribe(source: Single<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        source.singleSubscribe(onSuccess, onError)

/**
 * The same subscription for callers that name the callbacks onSingleSubscribed and onSingleError.
 */
@JvmName("singleSubscribeSingle")
fun <T> singleSubscribe(single: Single<T>, onSingleSubscribed: (T) -> Unit, onSingleError: (Throwable) -> Unit, subscribeOn: Scheduler = Schedulers.io()): Disposable {
    return single.subscribeOn(subscribeOn)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSingleSubscribed(it) }, { onSingleError(it) })
}

/**
 * Runs the Completable on the io scheduler and reports completion or the error on the main thread.
 */
fun completableSubscribe(completable: Completable, onComplete: () -> Unit, onError: (Throwable) -> Unit): Disposable {
    return completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onComplete() }, { onError(it) })
}
