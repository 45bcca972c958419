/*
 * Pairs the maintenance screen's view, which only renders text and opens URLs, with its presenter,
 * which reacts to creation and the button click.
 */
package br.com.telvazo.apcap.ui.maintenance

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface MaintenanceContract {
    interface View: BaseView<Presenter> {
        fun displayText(text: String?)
        fun displayButton(text: String?)
        fun openUrl(url: String?)
    }
    interface Presenter: BasePresenter<View> {
        fun onCreateActivity()
        fun onClickBtn()
    }
}
