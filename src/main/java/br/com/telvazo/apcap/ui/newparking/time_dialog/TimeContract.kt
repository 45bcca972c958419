/*
 * Pairs the dialog and its presenter. Both declare onSelectedItem, so a row choice goes from the
 * view to the presenter and back.
 */
package br.com.telvazo.apcap.ui.newparking.time_dialog

import br.com.telvazo.apcap.data.remote.models.response.TimeResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface TimeContract {

    interface View : BaseView<Presenter> {

        fun onSelectedItem(item: TimeResponse)

    }

    interface Presenter : BasePresenter<View> {

        fun onSelectedItem(item: TimeResponse)

    }
}
