/*
 * Pairs a view and a presenter for the common extract screen. The presenter's loadItems feeds the
 * view, which receives items, a message error, a list error or a loading state.
 */
package br.com.telvazo.apcap.ui.extract.common

import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ExtractCommonContract {

    interface View : BaseView<Presenter> {

        fun displayItems(items : List<CommomExtractResponse>)

        fun displayError(msg : String?)

        fun displayListError()

        fun displayLoading(loading : Boolean)
    }

    interface Presenter : BasePresenter<View> {

        fun loadItems()
    }
}
