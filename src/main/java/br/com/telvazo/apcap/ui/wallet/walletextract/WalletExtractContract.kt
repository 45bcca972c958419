/*
 * Defines the view and presenter roles for the statement screen: the presenter loads items for a
 * period string and reports back through loading, error and item callbacks.
 */
package br.com.telvazo.apcap.ui.wallet.walletextract

import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface WalletExtractContract {
    interface View: BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun displayError(message: String?)
        fun displayItems(items: List<WalletExtractItemResponse>)
    }

    interface Presenter: BasePresenter<View> {
        fun loadExtractItems(filterPeriod: String)
    }
}
