/*
 * Pairs the time-pick dialog with its presenter. The view forwards row taps and save presses to
 * the presenter, which answers with didSelectItem, onSaveClicked or showError.
 */
package br.com.telvazo.apcap.ui.picktimedialog

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface PickTimeContract {
    interface View : BaseView<Presenter> {
        fun showError(message: String)

        fun didSelectItem(item: Int)

        fun onSaveClicked(index: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun onItemSelected(item: Int)

        fun onSaveClick()
    }
}
