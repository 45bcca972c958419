/*
 * MVP contract for a wallet status screen: the presenter receives a WalletStatus once the view is
 * created and chooses one view display, each given the user's name.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumenttextonly

import br.com.telvazo.apcap.data.remote.models.response.WalletStatus
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface SendDocumentTextOnlyContract {

    interface Presenter : BasePresenter<View> {
        fun onViewCreated(walletStatus: WalletStatus)
        fun hasSeenWalletOk()
    }

    interface View : BaseView<Presenter> {
        /**
         * isSelfie is true for the SELFIE status and false for DOC.
         */
        fun displaySelfie(name: String, isSelfie: Boolean)
        fun displayError(msg: String?)
        fun displayLoading(loading: Boolean)
        fun displayGreenOk(name: String)
        fun displayWaiting(name: String)
        fun displayRedError(name: String)
    }

}
