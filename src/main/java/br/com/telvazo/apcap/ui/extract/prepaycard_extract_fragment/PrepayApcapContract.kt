/*
 * Pairs the prepaid extract view and presenter. The view gets the card list, loading state
 * changes, and either a message error or a list error.
 */
package br.com.telvazo.apcap.ui.extract.prepaycard_extract_fragment

import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface PrepayApcapContract {
    interface View : BaseView<Presenter> {
        fun displayError(msg: String?)
        fun displayItems(items: List<PrePaidCardResponse>)
        fun displayLoading(loading: Boolean)
        fun displayListError()
    }

    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }
}
