/*
 * Sets the contract between the winners detail screen and its presenter. The View renders results,
 * loading state, errors, permission prompts and regulation links. The Presenter loads winners by
 * result id and reacts to permission requests and clicks.
 */
package br.com.telvazo.apcap.ui.winnersdetail

import android.support.annotation.StringRes
import br.com.telvazo.apcap.data.local.models.CouponModel
import br.com.telvazo.apcap.data.remote.models.response.ResultsResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface WinnersDetailContract {

    interface View : BaseView<WinnersDetailContract.Presenter> {
        fun displayItems(items:ResultsResponse)
        fun dispatchPermissions()
        fun displayPermissionDialog()
        fun displayLoading(loading:Boolean)
        /**
         * Two overloads: one takes a string resource id, the other a raw message that may be null.
         */
        fun displayError(@StringRes msgRef:Int)
        fun displayError(msg: String?)
        fun displayRegulationDetails(url: String)
    }

    interface Presenter : BasePresenter<WinnersDetailContract.View> {
        fun loadWinners(resultId: Int?)
        fun askPermission(code:List<String>)
        fun onItemClicked(item: CouponModel)
        fun onRegulationDetailsClicked()
        fun onSeeCouponClicked()
    }
}
