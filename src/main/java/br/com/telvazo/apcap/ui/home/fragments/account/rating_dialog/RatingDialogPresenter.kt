/*
 * Sends the app rating to AuthRepository for the attached view. Each request is held in a
 * CompositeDisposable, so detachView can cancel it before the view is dropped.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.rating_dialog

import android.text.Editable

import br.com.telvazo.apcap.data.remote.models.request.RateAppRequest
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class RatingDialogPresenter: RatingDialogContract.Presenter {

    /**
     * Nullable, so callbacks that arrive after detachView do nothing.
     */
    private var mView: RatingDialogContract.View? = null
    private var mCompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: RatingDialogContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }


    override fun sendRating(rating: Float, notes: Editable) {
        mView?.displayLoading(true)
        // The rating is truncated to an int, so 3.5 becomes 3, and the comment is copied to a
        // String.
        val request = RateAppRequest(rating.toInt(), notes.toString())
        mCompositeDisposable.add(AuthRepository.rateApp(request)
                .singleSubscribe({
                    // Loading is cleared on both success and error before the result is shown.
                    mView?.displayLoading(false)
                    mView?.displaySuccess()
                }) {
                    mView?.displayLoading(false)
                    mView?.displayError()
                })
    }
}
