/*
 * Pairs a view that shows used blue zone records, a loading state and errors with a presenter that
 * exposes loadItems.
 */
package br.com.telvazo.apcap.ui.extract.usedbluezoneextract

import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface UsedBlueZoneContract {
    interface View : BaseView<Presenter> {
        fun displayItems(items: List<UsedBlueZoneResponse>)
        fun displayError(msg: String?)
        fun displayListError()
        fun displayLoading(loading: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }
}
