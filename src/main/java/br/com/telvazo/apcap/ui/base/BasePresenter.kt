package br.com.telvazo.apcap.ui.base

/**
 * Presenter side of a screen's contract, working with views of type V.
 */
interface BasePresenter<V> {

    fun attachView(mvpView: V?)

    /**
     * Releases the view and anything still running for it.
     */
    fun detachView()
}
