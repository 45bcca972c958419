/*
 * MVP contract for the FAQ screen: the presenter loads one product's questions and filters them by
 * search text, and the view shows the list, errors and loading state.
 */
package br.com.telvazo.apcap.ui.helpandinformation.fragment

import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface InformationContract {

	interface View : BaseView<Presenter> {
		fun displayItem(item : List<FAQResponse>)
		fun displayError(msg : String?)
		fun displayLoading(loading: Boolean)
	}

	interface Presenter : BasePresenter<View> {
		fun loadItems(product : String)
		fun onSearch(search: String)
	}

}
