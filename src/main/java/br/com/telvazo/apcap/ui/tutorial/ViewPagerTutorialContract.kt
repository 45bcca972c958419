/*
 * Pairs the tutorial screen with its presenter. The view asks loadItems for content, and the
 * presenter answers through displayLoading, displayItems or displayError.
 */
package br.com.telvazo.apcap.ui.tutorial

import br.com.telvazo.apcap.data.remote.models.response.FirstAccessResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ViewPagerTutorialContract {

    interface View : BaseView<Presenter> {

        fun displayItems(items: List<FirstAccessResponse>)

        fun displayLoading(loading: Boolean)

        /**
         * msg may be null; the activity then shows empty text.
         */
        fun displayError(msg: String?)
    }

    interface Presenter : BasePresenter<View> {

        fun loadItems()
    }
}
