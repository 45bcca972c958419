/*
 * Defines the contract for a coupons home screen. The presenter loads tabs for a product and
 * handles the winners action, while the view shows tabs, a header, an offline dialog, a not-loaded
 * amount and the winners screen.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import br.com.telvazo.apcap.data.remote.models.response.TabResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CouponsHomeContract {
    interface View : BaseView<Presenter> {
        fun displayItems(items: List<TabResponse>)

        fun setupHeader(text: String?)

        fun displayOfflineCouponsDialog()

        fun displayNotLoaded(amount: Int?)

        fun openWinnersActivity()
    }

    interface Presenter : BasePresenter<View> {
        fun loadData(product: String)

        fun onWinnersClick()
    }
}
