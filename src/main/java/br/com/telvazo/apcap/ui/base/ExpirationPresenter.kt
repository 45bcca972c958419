/*
 * Drives inactivity logout. Pausing calls resetTimer on the shared InactivityTimer. Resuming asks
 * whether it has finished, logging the user out if so and cancelling it otherwise. attachView must
 * run first, since it creates the CompositeDisposable that logout and detachView use.
 */
package br.com.telvazo.apcap.ui.base

import android.util.Log

import br.com.telvazo.apcap.data.local.InactivityTimer
import br.com.telvazo.apcap.data.remote.UserUnauthorizedBus
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class ExpirationPresenter : ExpirationContract.Presenter,
    InactivityTimer.InactivityTimerListener {

    private val TAG = ExpirationPresenter::class.java.simpleName

    private lateinit var mCompositeDisposable: CompositeDisposable
    private val timer: InactivityTimer = InactivityTimer
    private var view: ExpirationContract.View? = null

    override fun attachView(view: ExpirationContract.View) {
        this.view = view
        mCompositeDisposable = CompositeDisposable()
    }

    override fun detachView() {
        this.view = null
        mCompositeDisposable.dispose()
    }

    override fun onResumed() {
        InactivityTimer.setOnInactivityTimerListener(this)

        // Checking if the timer has finished while the user was in background
        if (timer.hasTimeFinish()) {
            logoutUser()
            log("App is resumed but the timer is expired, so the user will be logged out")
        } else {
            timer.cancelTimer()
            log("App is resumed and the timer is not expired, so the timer is being reseted")
        }
    }

    override fun onPaused() {
        timer.resetTimer()
    }

    /**
     * Only logs; the logout itself waits for onResumed to see hasTimeFinish.
     */
    override fun onTimerFinish(passedTime: Long) {
        log("timer finished")
    }

    /**
     * The logout request's success and error are both ignored, and the session is invalidated
     * right away without waiting for it. If detachView disposes the composite, a request still
     * pending is cancelled.
     */
    private fun logoutUser() {
        mCompositeDisposable.add(
            AuthRepository.logout()
                .singleSubscribe(
                    {},
                    {})
        )

        invalidateUserSession()
        cleanTimerState()
    }

    private fun invalidateUserSession() {
        UserUnauthorizedBus.setEvent(Any())
        log("invalidated user session (using M2YCDTUnauthorizedBus)")
    }

    private fun cleanTimerState() {
        log("Timer controller has been reseted.")
        timer.cancelTimer()
        // Clearing the finished flag keeps the next resume from logging the user out again.
        timer.resetTimeFinish()
    }

    private fun log(message: String) {
        Log.d(TAG, message)
    }
}
