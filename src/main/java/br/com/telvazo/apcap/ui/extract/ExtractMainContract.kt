/*
 * Declares both sides of the extract screen. The presenter loads products, balance and tutorial
 * data, stores the filter, and reports back through the View methods. The activity implements
 * those methods to build tabs, headers, dialogs and navigation.
 */
package br.com.telvazo.apcap.ui.extract

import br.com.telvazo.apcap.data.local.models.HomeItemModel
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ExtractMainContract {
    interface View : BaseView<Presenter> {
        fun displayError(msg: String?)
        fun setupViewPager(products: List<ProductListResponse>)
        fun openActivity(code: String?)
        fun loadFragmentItems()
        fun openDeepLink(uriDeepLink: String, uriStore: String)
        fun openTutorial(homeModel: HomeItemModel)
        fun displayListError()
        fun displayBalance(balance: Float?, name: String?, cads: Int?)
    }

    interface Presenter : BasePresenter<View> {
        fun setFilter(extractFilter: ExtractFilter)
        fun loadTutorial(codigo: String)
        fun loadData()
        fun loadItems()
    }
}
