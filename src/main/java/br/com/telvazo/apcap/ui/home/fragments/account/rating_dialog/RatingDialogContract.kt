package br.com.telvazo.apcap.ui.home.fragments.account.rating_dialog

import android.text.Editable

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

/**
 * Pairs the rating dialog view with its presenter. The view only shows loading, success or error,
 * and the presenter takes the rating and the raw comment text.
 */
interface RatingDialogContract {

    interface View : BaseView<Presenter> {
        fun displaySuccess()
        fun displayError()
        fun displayLoading(loading: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun sendRating(rating: Float, notes: Editable)
    }

}
