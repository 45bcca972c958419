/*
 * Presenter that fetches a product's FAQ through FAQDataSource, keeps the full list, and filters
 * that cached copy locally on search. Searching never hits the network, so a search before the
 * load finishes filters an empty list.
 */
package br.com.telvazo.apcap.ui.helpandinformation.fragment

import br.com.telvazo.apcap.data.remote.datasources.FAQDataSource
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class InformationPresenter : InformationContract.Presenter {

	private var mView: InformationContract.View? = null
	/**
	 * Last full list loaded; onSearch always filters this list, never the one shown last.
	 */
	private var mHelpInformation : List<FAQResponse> = listOf()
	private val compositeDisposable = CompositeDisposable()

	override fun detachView() {
		mView = null
		compositeDisposable.dispose()
	}

	override fun loadItems(product : String) {
		val request = PaginationRequest(product, null, null)

		mView?.displayLoading(true)
		compositeDisposable.add(
			singleSubscribe(FAQDataSource.getFAQ(request),
				{
					mView?.displayLoading(false)
					mHelpInformation = it

					mView?.displayItem(it)
				}, {
					// On failure only the loading state is cleared; the error itself is not passed
					// to the view.
					mView?.displayLoading(false)
				})
		)
	}

	override fun onSearch(search: String) {
		if(search != "") {
			// Case-insensitive substring match on question or answer, e.g. "senha" matches
			// "Esqueci a Senha".
			val list = mHelpInformation.filter { it.pergunta.toString().contains(search, true) ||
					it.resposta.toString().contains(search, true) }

			mView?.displayItem(list)
		} else {
			// An empty query restores the whole cached list.
			mView?.displayItem(mHelpInformation)
		}
	}

	override fun attachView(mvpView: InformationContract.View?) {
		mView = mvpView
	}
}
