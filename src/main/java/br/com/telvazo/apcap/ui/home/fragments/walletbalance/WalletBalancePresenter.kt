/*
 * Loads the wallet balance through InstantaneousRepository, shows it on the attached view, and
 * uses the screening status to either reveal the view or start the document-sending screen. The
 * last successful response is kept so the use-in-app and withdraw buttons can check the balance.
 * All subscriptions go into one CompositeDisposable, which detachView disposes.
 */
package br.com.telvazo.apcap.ui.home.fragments.walletbalance

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.WalletBalanceResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.data.repositories.InstantaneousRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class WalletBalancePresenter : WalletBalanceContract.Presenter {

    private var view: WalletBalanceContract.View? = null
    private val disposable = CompositeDisposable()

    /**
     * Starts at zero, so clicks before the first successful load lead to the no-funds error.
     */
    private var walletBalance: WalletBalanceResponse = WalletBalanceResponse(0.0)

    override fun attachView(mvpView: WalletBalanceContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        disposable.dispose()
        this.view = null
    }

    override fun onViewCreated() {
        this.loadWallet(false)
    }

    override fun loadWallet(isRefreshing: Boolean) {

        // A first load keeps the content hidden until the status is known, while a refresh keeps
        // it shown.
        view?.setVisible(isRefreshing)

        view?.displayLoading(true)

        disposable.add(InstantaneousRepository.getCarteira().singleSubscribe(
                onSuccess = {
                    walletBalance = it
                    view?.displayLoading(false)
                    val walletStatus = WalletStatus.getByStatus(it.statusTriagem)
                    view?.displayBalance(it.saldo)
                    if (isRefreshing || (walletStatus == WalletStatus.OK && PreferencesHelper.getInstance().hasSeenWalletOk()) || walletStatus == WalletStatus.NULL) {
                        // Reached on a refresh, on a NULL status, or on OK once the OK notice has
                        // been seen.
                        view?.setVisible(true)
                    } else if ((walletStatus != WalletStatus.OK && walletStatus != WalletStatus.NULL) || (walletStatus == WalletStatus.OK && !PreferencesHelper.getInstance().hasSeenWalletOk())) {
                        // Takes every other case: any status other than OK or NULL, or OK whose
                        // notice has not been seen yet.
                        view?.startSendDocumentActivity(walletStatus)
                    }
                },
                onError = {
                    view?.displayLoading(false)
                    view?.displayError(it.message)
                }
        ))

    }

    override fun onClickUseInApp() {
        // The check is strictly positive, so a balance of exactly zero also shows the no-funds
        // error.
        if (walletBalance.saldo > 0) {
            view?.startUseBalanceOnAppActivity()
        } else {
            view?.displayNoFundsError()
        }
    }

    override fun onClickWithdraw() {
        if (walletBalance.saldo > 0) {
            view?.startWithdrawActivity()
        } else {
            view?.displayNoFundsError()
        }
    }
}
