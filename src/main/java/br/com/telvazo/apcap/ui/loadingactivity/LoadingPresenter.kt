/*
 * Fetches posts from the JsonPlaceholderRepository object and reports the outcome to the attached
 * view, dropping the results once detachView has cleared it.
 */
package br.com.telvazo.apcap.ui.loadingactivity

import br.com.telvazo.apcap.data.repositories.JsonPlaceholderRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

class LoadingPresenter: LoadingContract.Presenter {

    /**
     * This is nullable so that callbacks arriving after detachView are skipped by the safe calls.
     */
    private var mView: LoadingContract.View? = null
    private var mRepository: JsonPlaceholderRepository = JsonPlaceholderRepository

    override fun attachView(mvpView: LoadingContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun loadItem() {
        mView?.displayLoading(true)
        mRepository.getPolls().singleSubscribe(
                { posts ->
                    mView?.displayLoading(false)
                    // Only the first post is shown, and an empty list makes posts[0] throw an
                    // IndexOutOfBoundsException.
                    mView?.displayItem(posts[0])
                },
                { throwable ->
                    mView?.displayLoading(false)
                    // Falls back to the throwable's description if it carries no message.
                    mView?.displayError(throwable.message ?: throwable.toString())
                })
    }
}
