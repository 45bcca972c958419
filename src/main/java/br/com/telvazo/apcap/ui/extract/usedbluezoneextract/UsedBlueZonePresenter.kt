/*
 * Fetches the used blue zone records for the period chosen in preferences and passes the result to
 * the attached view. Each request goes into a CompositeDisposable, and detachView clears both that
 * bag and the view reference. Every callback goes through the nullable mView, so results that
 * arrive after detaching are ignored.
 */
package br.com.telvazo.apcap.ui.extract.usedbluezoneextract

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.repositories.ExtractRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.displayName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class UsedBlueZonePresenter : UsedBlueZoneContract.Presenter{
    private var mView: UsedBlueZoneContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadItems() {
        // The spinner is shown before subscribing, and both the success and error branches clear
        // it.
        mView?.displayLoading(true)
        mDisposableBag.add(ExtractRepository.getUsedCads(FilterExtractRequest(dateSubtracted())).singleSubscribe(
            onSuccess = {
                mView?.displayLoading(false)
                mView?.displayItems(it)
            },
            onError = {
                mView?.displayLoading(false)
                mView?.displayListError()
            }
        ))
    }

    // Start date of the selected extract period, or null when no filter is set
    private fun dateSubtracted(): String? {
        // Calendar.add clamps the day of month. For example, stepping back one month from day 31
        // lands on day 30 when the previous month has 30 days.
        var calendar = Calendar.getInstance()
        return when(PreferencesHelper.getInstance().getExtractFilter()){
            ExtractFilter.MONTH -> {
                calendar.add(Calendar.MONTH, -1)
                calendar.time.displayName("dd/MM/yyyy")
            }
            ExtractFilter.WEEK -> {
                calendar.add(Calendar.DAY_OF_YEAR, -7)
                calendar.time.displayName("dd/MM/yyyy")
            }
            ExtractFilter.YEAR -> {
                calendar.add(Calendar.YEAR, -1)
                calendar.time.displayName("dd/MM/yyyy")
            }else -> null
        }
    }

    override fun attachView(mvpView: UsedBlueZoneContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added to it later. So loadItems after
        // detaching starts no delivered work.
        mDisposableBag.dispose()
        mView = null
    }
}
