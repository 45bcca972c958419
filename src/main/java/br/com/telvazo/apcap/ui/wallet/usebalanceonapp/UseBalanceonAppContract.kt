/*
 * MVP contract for the transfer screen. The presenter accepts the amount text, and the view
 * reflects loading, errors and completion.
 */
package br.com.telvazo.apcap.ui.wallet.usebalanceonapp

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface UseBalanceonAppContract {

    interface View: BaseView<Presenter> {
        fun displayError(message: String?)
        fun displayLoading(loading: Boolean)
        fun goBack()
    }

    interface Presenter: BasePresenter<View> {
        fun onTransfer(transferValue: String)
    }

}
