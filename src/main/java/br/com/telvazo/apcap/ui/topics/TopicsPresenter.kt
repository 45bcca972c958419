/*
 * Loads topics and saves topic changes through HomeRepository and reports the results to the
 * attached view. Every subscription goes into one CompositeDisposable, which detachView disposes.
 * mView is nullable, so results that arrive after detaching do nothing.
 */
package br.com.telvazo.apcap.ui.topics

import br.com.telvazo.apcap.data.remote.models.response.TopicResponse
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class TopicsPresenter: TopicsContract.Presenter {

    // Property

    private var mView: TopicsContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    // Presenter Function

    override fun loadData() {
        // Loading is shown before the request, and both the success and the error path hide it
        // again.
        mView?.displayLoading(true)
        mDisposableBag.add(HomeRepository.getTopics().singleSubscribe({
                mView?.displayLoading(false)
                mView?.displayItems(it)
            }, {
                mView?.displayLoading(false)
                mView?.displayListError()
            }))
    }

    override fun updateTopic(topic: TopicResponse) {
        // On failure the list is reloaded so the switches show the stored state, or the list error is shown.
        mDisposableBag.add(HomeRepository.updateTopic(topic).singleSubscribe({
        }, {
            loadData()
        }))
    }

    // View Binding
    override fun attachView(mvpView: TopicsContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
        // A disposed CompositeDisposable disposes anything added later, so this presenter cannot
        // load again after detaching.
        mDisposableBag.dispose()
    }

}
