/*
 * Defines the two sides of the alarm editing screen: the view reports loading, errors and success
 * and creates alarms locally, while the presenter submits the edited list.
 */
package br.com.telvazo.apcap.ui.alarm

import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ZonaAzulAlarmContract {
    interface View : BaseView<ZonaAzulAlarmContract.Presenter> {
        fun displayUpdateError(msg: String?)
        fun displayError(msg: String?)
        fun displayLoading(loading: Boolean)
        /**
         * Shown through toString.
         */
        fun displayUpdateMessage(msg: Any)
        /**
         * Receives the submitted requests once they have all been updated.
         */
        fun createAlarms(items: List<AlarmRequest>)
    }

    interface Presenter : BasePresenter<ZonaAzulAlarmContract.View> {
        fun updateData(item: List<AlarmRequest>)
    }
}
