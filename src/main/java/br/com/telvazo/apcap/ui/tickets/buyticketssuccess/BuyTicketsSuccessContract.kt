/*
 * Pairs the purchase-success page's view and presenter: the presenter reads fragment arguments and
 * hands the prize text to the view.
 */
package br.com.telvazo.apcap.ui.tickets.buyticketssuccess

import android.os.Bundle

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface BuyTicketsSuccessContract {
    interface View : BaseView<Presenter> {
        fun setImediatePrize(prize: String)
    }

    interface Presenter : BasePresenter<View> {
        fun getExtras(arguments: Bundle?)
    }
}
