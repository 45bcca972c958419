/*
 * Pairs the insurance list screen with its presenter: the presenter loads items and reports back
 * through the view's display calls for data, loading state and errors.
 */
package br.com.telvazo.apcap.ui.extract.apcap_insurance_fragment

import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface InsuranceApcapContract {

    interface View : BaseView<Presenter> {
        fun displayItems(list: List<InsuranceExtractResponse>)
        fun displayError(msg: String?)
        fun displayLoading(isLoading: Boolean)
        fun displayListError()
    }

    interface Presenter : BasePresenter<View> {
        fun loadItems()
    }
}
