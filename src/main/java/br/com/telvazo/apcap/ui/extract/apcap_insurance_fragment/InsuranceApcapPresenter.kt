/*
 * Loads the insurance extract for the period chosen in the saved extract filter and reports
 * loading, results or failure to the attached view. loadItems shows the spinner and subscribes to
 * the repository. On either outcome it hides the spinner before showing the list or the list
 * error. Subscriptions are held in one CompositeDisposable that detachView disposes.
 */
package br.com.telvazo.apcap.ui.extract.apcap_insurance_fragment

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.InsuranceExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.data.repositories.ExtractRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.displayName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class InsuranceApcapPresenter : InsuranceApcapContract.Presenter {
    /**
     * Under the RxJava contract, anything added after disposal is disposed at once, so loadItems
     * does nothing useful after detachView.
     */
    private val mDisposableBag = CompositeDisposable()

    private var mView: InsuranceApcapContract.View? = null

    override fun loadItems() {
        mView?.displayLoading(true)
        mDisposableBag.add(
            singleSubscribe(
        ExtractRepository.getInsuranceExtract(InsuranceExtractRequest(dateSubtracted())),
                         { insuranceList: List<InsuranceExtractResponse> ->
                             mView?.displayLoading(false)
                             mView?.displayItems(insuranceList)
                         },
                         {
                             mView?.displayLoading(false)
                             mView?.displayListError()
                         }
            )
        )
    }

    /**
     * Returns the start date of the filter period as dd/MM/yyyy, counted back from now: MONTH
     * gives one month earlier, WEEK gives seven days earlier and YEAR gives one year earlier. No
     * saved filter, or any other value, gives null.
     */
    private fun dateSubtracted(): String? {
        val calendar = Calendar.getInstance()
        val preferences = PreferencesHelper.getInstance()
        preferences.extractFilter?.let { extractFilterSelected ->
            when(extractFilterSelected){
                ExtractFilter.MONTH -> {
                    calendar.add(Calendar.MONTH, -1)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.WEEK -> {
                    calendar.add(Calendar.DAY_OF_YEAR, -7)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.YEAR -> {
                    calendar.add(Calendar.YEAR, -1)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                else -> return null
            }

        }
        return null
    }

    override fun attachView(mvpView: InsuranceApcapContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }
}
