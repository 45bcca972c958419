/*
 * Pairs a view that renders coupon tabs with a presenter whose loadData hands those tabs back
 * through displayItems.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import br.com.telvazo.apcap.data.remote.models.response.TabResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface OfflineCouponsContract {
    interface View : BaseView<Presenter> {
        fun displayItems(items: List<TabResponse>)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
    }
}
