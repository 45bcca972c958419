/*
 * Maps a wallet status to exactly one view display call, passing the first word of the user name
 * stored in PreferencesHelper. The view must be attached before onViewCreated runs, because every
 * display call is null-safe and is silently skipped while no view is set. hasSeenWalletOk only
 * writes a preference flag and never touches the view.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.response.WalletStatus

import io.reactivex.disposables.CompositeDisposable

class SendDocumentTextOnlyPresenter() : SendDocumentTextOnlyContract.Presenter {

    private var view: SendDocumentTextOnlyContract.View? = null
    private val disposable: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: SendDocumentTextOnlyContract.View?) {
        this.view = mvpView
    }

    override fun detachView() {
        disposable.dispose()
        this.view = null
    }

    override fun onViewCreated(walletStatus : WalletStatus) {
        val mPreferencesHelper = PreferencesHelper.getInstance()
        // substringBefore returns the whole string when no space exists, so "first last" gives
        // "first" and a single word stays as it is.
        val userName = mPreferencesHelper.prefUserName.substringBefore(" ")

        when (walletStatus) {
            // The NULL status gets the same green confirmation as OK.
            WalletStatus.NULL -> {
                view?.displayGreenOk(userName)
            }
            WalletStatus.SELFIE -> view?.displaySelfie(userName, true)
            WalletStatus.DOC -> view?.displaySelfie(userName, false)
            WalletStatus.WAITING -> view?.displayWaiting(userName)
            WalletStatus.PROBLEM -> view?.displayRedError(userName)
            WalletStatus.OK -> view?.displayGreenOk(userName)
            else -> { }
        }
    }

    override fun hasSeenWalletOk() { PreferencesHelper.getInstance().setSeenWalletOk(true) }

}
