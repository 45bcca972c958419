/*
 * Pairs the number-entry screen with its presenter: the view forwards the joined digits through
 * onNextClicked, and the presenter answers with either showErrorCode or finishWithCodeNumber.
 */
package br.com.telvazo.apcap.ui.numbercontrol

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

/**
 * Contract for NumberControl screen.
 */
interface NumberControlContract {

    interface View : BaseView<Presenter> {

        fun finishWithCodeNumber(codeNumber: String)
        fun showErrorCode(error: String)

    }

    interface Presenter : BasePresenter<View> {

        fun onNextClicked(numberControl: String)

    }

}
