/*
 * Declares the paged coupon list screen: the presenter loads pages and searches for a product,
 * decides whether more pages exist and opens a clicked coupon's detail, while the view shows the
 * items, errors and loading state.
 */
package br.com.telvazo.apcap.ui.home.fragments.coupons

import br.com.telvazo.apcap.data.remote.models.response.CouponResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CouponsContract {

    interface Presenter : BasePresenter<View> {

        fun loadData(page: Int, product: String)

        fun hasMorePages(page: Int): Boolean

        fun onItemClicked(item: CouponResponse, product: String)

        fun updateSearchResult(text: String?, page: Int, product: String)

    }

    interface View : BaseView<Presenter> {

        fun displayItems(items: List<CouponResponse>)

        fun displayError(msg: String?)

        fun displayLoading(loading: Boolean)

        fun openCouponDetail(coupon: CouponResponse, product: String)

        fun displayListError()

    }
}
