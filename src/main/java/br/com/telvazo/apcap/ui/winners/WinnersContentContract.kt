/*
 * Pairs a presenter that loads coupons by page and applies search text with a view that shows
 * result items, an error message and a loading state.
 */
package br.com.telvazo.apcap.ui.winners

import br.com.telvazo.apcap.data.remote.models.response.ResultValue
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

public interface WinnersContentContract {

    interface Presenter : BasePresenter<View> {
        fun loadCoupons(page: Int)
        fun hasMorePages(page: Int): Boolean
        /**
         * The page is nullable, so a search may be applied without giving a page.
         */
        fun updateSearchResult(search: String, page: Int?)
    }

    interface View : BaseView<Presenter> {

        fun displayItems(items: List<ResultValue>)
        fun displayError(msg: String?)
        fun displayLoading(loading: Boolean)
    }
}
