/*
 * MVP contract for the posts list: the presenter loads items on request, and the view toggles a
 * loading indicator, shows the received posts or shows an error message.
 */
package br.com.telvazo.apcap.ui.simplelist

import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface SimpleListContract {

    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }
    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun displayError(msg: String?)
        fun displayItems(items: List<PostsResponse>)
    }
}
