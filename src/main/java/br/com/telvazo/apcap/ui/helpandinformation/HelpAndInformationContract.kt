/*
 * Defines the two-way contract of the help screen: the presenter loads data and reacts to clicks,
 * and the view renders products and attendance info or opens the dialer, mail, dialog or a URL.
 */
package br.com.telvazo.apcap.ui.helpandinformation

import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface HelpAndInformationContract {
    interface View : BaseView<Presenter> {
        fun setupViewPager(products: List<ProductListResponse>)

        fun setupWebAttendance(attendance: AtendimentoWeb?)

        fun openPhoneEmailDialog()

        fun openDial()

        fun openEmail()

        fun openAttendanceUrl(url: String?)

        fun displayError(msg: String?)
    }

    interface Presenter : BasePresenter<View> {
        fun loadData()

        fun onActivityResumed()

        fun onCallCenterClick()

        fun onBottomBtnClick()

        /**
         * isCellphone carries the option picked in the call center dialog.
         */
        fun onCallCenterAction(isCellphone: Boolean)
    }
}
