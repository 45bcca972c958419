/*
 * Pairs the loading screen's view and presenter: the presenter's loadItem drives the view's
 * displayLoading, then displayItem or displayError.
 */
package br.com.telvazo.apcap.ui.loadingactivity

import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface LoadingContract{
    interface View: BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun displayItem(item: PostsResponse)
        fun displayError(msg: String?)
    }
    interface Presenter: BasePresenter<View> {
        fun loadItem()
    }
}
