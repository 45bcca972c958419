/*
 * Declares the MVP pair for the lottery-outlet withdrawal screen. The View exposes rendering
 * callbacks and the Presenter receives the user's events from GetOnLotericActivity.
 */
package br.com.telvazo.apcap.ui.wallet.getonloteric

import br.com.telvazo.apcap.data.remote.models.response.TransfereLotericaResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface GetOnLotericContract {

    interface View : BaseView<Presenter> {
        fun displayFirstTimeWarning(withdrawFee: String?)
        /**
         * The null default lets callers show step one without a response, as the activity does at
         * startup.
         */
        fun displayLotericStep(isStepTwo: Boolean, transferResponse: TransfereLotericaResponse? = null)
        fun openNearbyLoterics(urlLoterica: String?)

        fun displayError(message: String?)
        fun displayLoading(loading: Boolean)
    }

    interface Presenter : BasePresenter<GetOnLotericContract.View> {
        fun displayFirstTimeDialog()
        fun onDialogConfirmClicked()
        fun onNearbyLotericsClick()
        /**
         * Receives the amount string exactly as the activity read it from its intent extra.
         */
        fun onConfirmValueClicked(value: String)
    }

}
