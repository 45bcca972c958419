package br.com.telvazo.apcap.ui.simplelist

import br.com.telvazo.apcap.data.remote.models.response.PostsResponse
import br.com.telvazo.apcap.data.repositories.JsonPlaceholderRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

/**
 * Simple Presenter which extends the [BasePresenter]
 * Only uses layers: **View** and **Model**
 */
class SimpleListPresenter : SimpleListContract.Presenter {

    private var mView: SimpleListContract.View? = null //Define nullable View
    /**
     * The repository is a singleton object, shared rather than created per presenter.
     */
    private var mRepository: JsonPlaceholderRepository = JsonPlaceholderRepository //Define repository

    override fun attachView(mvpView: SimpleListContract.View?) {
        this.mView = mvpView // Set View
    }

    override fun detachView() {
        // Callbacks that arrive after detach find mView null and update nothing.
        mView = null //On detachView set variable mView to null
    }


    override fun loadItems() {
        // The spinner starts before the request; both callbacks turn it off before showing items
        // or the error.
        mView?.displayLoading(true)
        singleSubscribe(
            mRepository.getPolls(),
            onSuccess = { it: List<PostsResponse> ->
                mView?.displayLoading(false)
                mView?.displayItems(it)
            },
            onError = {
                mView?.displayLoading(false)
                mView?.displayError(it.message ?: it.toString())
            })
    }
}
