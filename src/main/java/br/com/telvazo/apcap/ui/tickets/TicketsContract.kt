/*
 * Pairs the tickets view and presenter. The presenter reads the launch extras in getExtras and
 * answers by calling setUpViewPager on the view with both decoded objects.
 */
package br.com.telvazo.apcap.ui.tickets

import android.os.Bundle

import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface TicketsContract {
    interface View : BaseView<Presenter> {
        fun setUpViewPager(instantaneoResponse: InstantaneoResponse, resume: ResumeInfoModel)
    }

    interface Presenter : BasePresenter<View> {
        fun getExtras(extras: Bundle?)
    }
}
