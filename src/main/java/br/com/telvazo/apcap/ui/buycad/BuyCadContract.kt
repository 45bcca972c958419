/*
 * Pairs the purchase screen with its presenter: the presenter loads the product and checks that
 * the terms are accepted, and the view shows items, loading, errors or the purchase summary.
 */
package br.com.telvazo.apcap.ui.buycad

import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface BuyCadContract {

    interface View : BaseView<Presenter> {
        fun displayItems(product: ProductListResponse?)
        fun displayLoader(loading: Boolean)
        fun displayListError(message: String?)
        fun displayError(msg: String?)
        fun startPurchaseSummary(quantity: Int, price: Float)
    }

    interface Presenter : BasePresenter<View> {
        fun loadItems()
        fun onCadClicked(acceptedTerms: Boolean, quantity: Int, price: Float)
    }
}
