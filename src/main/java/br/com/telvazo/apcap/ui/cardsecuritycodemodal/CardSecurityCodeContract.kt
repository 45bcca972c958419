/*
 * Pairs the security-code modal's view and presenter: the view passes the typed code to verifyCvc,
 * and the presenter replies through the view's callbacks.
 */
package br.com.telvazo.apcap.ui.cardsecuritycodemodal

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CardSecurityCodeContract {
    interface Presenter : BasePresenter<View> {
        fun verifyCvc(cvc: String)
    }

    interface View : BaseView<Presenter> {
        fun displayInvalidCodeError()
        fun dismissModalWithCvc(cvc: String)
        fun diaplayLoading(loading: Boolean)
        fun displayError(message: String)
    }
}
