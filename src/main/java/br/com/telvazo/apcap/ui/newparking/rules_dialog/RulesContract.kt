/*
 * Links the rules dialog to its presenter: a chosen rule goes from the view to the presenter and
 * back through the same-named method.
 */
package br.com.telvazo.apcap.ui.newparking.rules_dialog

import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RulesContract {

    interface View : BaseView<Presenter> {
        fun onSelectedItem(item: RulesResponse)
    }

    interface Presenter : BasePresenter<View> {
        fun onSelectedItem(item: RulesResponse)
    }

}
