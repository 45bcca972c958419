/*
 * Pairs the insurance info view and presenter: the presenter loads, and the view gets HTML text or
 * a possibly null error message.
 */
package br.com.telvazo.apcap.ui.extract.insurance_info

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface InsuranceInfoContract {
    interface View : BaseView<Presenter> {
        fun displayResponse(htmlText: String)
        fun displayError(msg: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }
}
