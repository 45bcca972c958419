/*
 * Fetches the terms map and selects the entry for the key given at construction, then passes that
 * entry's title and URL to the view. The request is held in a CompositeDisposable that detachView
 * disposes, and every view call is null-safe once the view is detached.
 */
package br.com.telvazo.apcap.ui.webview

import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.disposables.CompositeDisposable

class ApcapWebViewPresenter(var terms: String) : ApcapWebViewContract.Presenter {

    private var mView: ApcapWebViewContract.View? = null
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: ApcapWebViewContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun loadData() {
        mView?.displayLoading(true)
        mCompositeDisposable.add(HomeRepository.getTerms().singleSubscribe(
                { response ->
                    mView?.displayLoading(false)
                    // A missing key or a value that is not a List yields null. The generic element
                    // type is not checked at runtime by this cast.
                    val data = response[terms] as? List<LinkedTreeMap<String, Any>>
                    // Only the first entry is used, and an empty list gives null.
                    val term = data?.firstOrNull()
                    // A missing or non-string "titulo" or "url" becomes null, and a null URL makes
                    // the view show its not-registered toast.
                    mView?.displayData(term?.get("titulo") as? String, term?.get("url") as? String)
                },
                { error ->
                    mView?.displayLoading(false)
                    // The error message may be null, so orEmpty passes "" instead.
                    mView?.showError(error.message.orEmpty())
                }
        ))
    }
}
