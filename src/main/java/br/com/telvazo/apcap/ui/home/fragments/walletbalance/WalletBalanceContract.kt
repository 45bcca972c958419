/*
 * Defines the wallet balance screen's view and presenter pair. The presenter receives lifecycle
 * and click events and loads the wallet, and the view shows the balance, errors and the refresh
 * state or opens follow-up screens.
 */
package br.com.telvazo.apcap.ui.home.fragments.walletbalance

import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface WalletBalanceContract {
    interface View : BaseView<Presenter> {
        fun displayBalance(balance: Double)
        fun displayError(message: String?)
        fun displayNoFundsError()
        fun startSendDocumentActivity(status: WalletStatus)
        fun displayLoading(loading: Boolean)
        fun startUseBalanceOnAppActivity()
        fun startWithdrawActivity()
        fun setVisible(visible: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun onViewCreated()
        /**
         * isRefreshing defaults to false; the fragment passes true only from pull-to-refresh.
         */
        fun loadWallet(isRefreshing: Boolean = false)
        fun onClickUseInApp()
        fun onClickWithdraw()
    }
}
