/*
 * Contract between the topics screen and its presenter: the view only renders items, loading state
 * and errors, while the presenter loads topics and saves switch changes.
 */
package br.com.telvazo.apcap.ui.topics

import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface TopicsContract {
    interface View: BaseView<Presenter> {
        fun displayItems(items: List<TopicsResponse>)

        fun displayLoading(loading: Boolean)

        fun displayError(msg: String?)

        fun displayListError()
    }

    interface Presenter: BasePresenter<View> {
        fun loadData()
        fun updateTopic(topic: TopicResponse)
    }
}
