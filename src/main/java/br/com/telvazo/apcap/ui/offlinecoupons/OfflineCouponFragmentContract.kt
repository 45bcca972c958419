/*
 * Defines both sides of the offline coupon screen: the presenter loads items, searches them and
 * handles clicks, and the view answers by showing items, a not-found dialog or the detail screen.
 */
package br.com.telvazo.apcap.ui.offlinecoupons

import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface OfflineCouponFragmentContract {
    interface View : BaseView<Presenter> {
        fun displayItems(items: List<CouponResponse>)
        fun displayCouponNotFound()
        fun openCouponDetail(coupon: CouponResponse)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()
        fun onClickCoupon(item: CouponResponse)
        fun onSearch(text: String?)
    }
}
