/*
 * Pairs the buy-home screen with its presenter: the presenter loads banners, product cards and
 * sales headers and pushes them through the setup methods, then turns a tapped card position into
 * one of the navigation calls.
 */
package br.com.telvazo.apcap.ui.home.fragments.buy

import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.SaleResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface BuyHomeContract {
    interface View : BaseView<Presenter> {
        fun setupBanners(banners: List<BannersHomeResponse>)
        /**
         * Price defaults to null, so callers may open by code alone.
         */
        fun openActivity(code: String?, price: Float? = null)
        fun onClickProduct(homeItemModel: HomeItemModel)
        fun setupHeader(salesList: List<SaleResponse>)
        fun setupCards(items: List<HomeItemModel>)
        fun setupScroll()
        fun openTutorial(homeItemModel: HomeItemModel)
        fun onClickValidateCard()
        fun displayLoading(loading: Boolean)
        fun openDeepLink(uriDeepLink: String, uriStore: String)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData(product: String)
        fun loadFirstAccess(homeItemModel: HomeItemModel)
        fun loadActivity(position: Int)
    }
}
