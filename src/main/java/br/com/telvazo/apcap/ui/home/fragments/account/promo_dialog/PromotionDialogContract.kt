/*
 * Pairs the promotional-code dialog view with its presenter: the view sends a code to verifyCode
 * and gets back loading, error or success calls.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.promo_dialog

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface PromotionDialogContract {
    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun displayError(message: String?)
        fun displaySuccess(message: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun verifyCode(code: String)
    }
}
