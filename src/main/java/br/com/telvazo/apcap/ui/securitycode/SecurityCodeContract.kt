/*
 * Pairs the code-entry screen with its presenter: the view forwards the entered code, and the
 * presenter calls finishWithSecurityCode back.
 */
package br.com.telvazo.apcap.ui.securitycode

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface SecurityCodeContract {
    interface View : BaseView<Presenter> {
        fun finishWithSecurityCode(code: String)
    }

    interface Presenter : BasePresenter<View> {
        fun onClickNext(securityCode: String)
    }
}
