package br.com.telvazo.apcap.ui.extract.bluezoneextract

import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

/**
 * Pairs the view and presenter of the bought blue zone list. The view attaches through
 * BasePresenter, and loadItems then drives displayLoading, followed by displayItems or
 * displayListError.
 */
interface BoughtBlueZoneContract {

    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)

        fun displayItems(items: List<BoughtBlueZoneResponse>)

        fun displayError(msg: String?)

        fun displayListError()
    }

    interface Presenter : BasePresenter<View> {

        fun loadItems()
    }

}
