/*
 * Loads bought items for a period taken from the saved extract filter and reports progress to the
 * attached view. loadItems turns loading on and asks the repository, using a start date from
 * dateSubtracted. On success or error it turns loading off before showing the items or the list
 * error. The view must be attached before loadItems for it to receive these calls, and detachView
 * cancels pending requests and drops the view.
 */
package br.com.telvazo.apcap.ui.extract.bluezoneextract

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.repositories.ExtractRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.displayName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class BoughtBlueZonePresenter : BoughtBlueZoneContract.Presenter {

    private var mView: BoughtBlueZoneContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadItems() {
        mView?.displayLoading(true)
        mDisposableBag.add(
            ExtractRepository.getBoughtCads(
                FilterExtractRequest(dateSubtracted())
            ).singleSubscribe(
                onSuccess = {
                    mView?.displayLoading(false)
                    mView?.displayItems(it)
                },
                onError = {
                    mView?.displayLoading(false)
                    mView?.displayListError()
                }
            )
        )
    }

    /**
     * Subtracts one year, seven days or one month from now, according to the saved filter, and
     * formats the result as "dd/MM/yyyy". It returns null when no filter is stored or the filter
     * has another value, and that null is passed to FilterExtractRequest.
     */
    private fun dateSubtracted(): String? {
        val calendarDate = Calendar.getInstance()
        val extractFilter = PreferencesHelper.getInstance().extractFilter
        extractFilter?.let {
            when (it) {
                ExtractFilter.YEAR ->{
                    calendarDate.add(Calendar.YEAR, -1)
                    return calendarDate.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.WEEK -> {
                    calendarDate.add(Calendar.DAY_OF_YEAR, -7)
                    return calendarDate.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.MONTH -> {
                    calendarDate.add(Calendar.MONTH, -1)
                    return calendarDate.time.displayName("dd/MM/yyyy")
                }
                else -> return null
            }
        }
        return null
    }

    override fun attachView(mvpView: BoughtBlueZoneContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Once disposed, a CompositeDisposable disposes anything added later right away. Any
        // loadItems call after this point is therefore cancelled at once.
        mDisposableBag.dispose()
        mView = null
    }
}
