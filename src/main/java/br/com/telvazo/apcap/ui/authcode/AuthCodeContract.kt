/*
 * Defines both sides of the code-entry screen. The view draws the code, reports a length error and
 * returns the result; the presenter handles keyboard and ready events.
 */
package br.com.telvazo.apcap.ui.authcode

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface AuthCodeContract {

    interface View : BaseView<AuthCodeContract.Presenter> {

        fun displayAuth(auth: String)

        fun displaySizeError()

        fun finishForResult(auth: String)
    }

    interface Presenter : BasePresenter<AuthCodeContract.View> {

        fun onClickKeyboardKey(key: String)

        fun onClickKeyboardDelete()

        fun onClickReady()
    }
}
