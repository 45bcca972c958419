/*
 * Loads the user's prepaid card extract and drives the loading indicator and list of the attached
 * view. The saved extract filter sets how far back the request reaches. Success delivers the list,
 * and any failure shows the list error state. detachView cancels the request and forgets the view.
 */
package br.com.telvazo.apcap.ui.extract.prepaycard_extract_fragment

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.repositories.ExtractRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.displayName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class PrepayApcapPresenter : PrepayApcapContract.Presenter {

    private var mView: PrepayApcapContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadItems() {
        // Loading is switched on before the request and off on both outcomes, so the indicator
        // never stays on.
        mView?.displayLoading(true)
        mDisposableBag.add(ExtractRepository
            .getPrePaidCards(FilterExtractRequest(dateSubtracted()))
            .singleSubscribe(
                {
                    mView?.displayLoading(false)
                    mView?.displayItems(it)
                },
                {
                    mView?.displayLoading(false)
                    mView?.displayListError()
                }
            ))
    }

    /**
     * Counts back from now by the saved filter: WEEK 7 days, MONTH one month, YEAR one year. The
     * result is formatted as dd/MM/yyyy. Any other filter, or none saved, gives null, which goes
     * into FilterExtractRequest unchanged. Calendar clamps the day when a month is shorter, so a
     * 31st minus one month lands on the previous month's last day.
     */
    private fun dateSubtracted(): String? {
        val calendar = Calendar.getInstance()
        val filter = PreferencesHelper.getInstance().getExtractFilter()
        filter?.let {
            when (it) {
                ExtractFilter.WEEK -> {
                    calendar.add(Calendar.DAY_OF_YEAR, -7)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.MONTH -> {
                    calendar.add(Calendar.MONTH, -1)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                ExtractFilter.YEAR -> {
                    calendar.add(Calendar.YEAR, -1)
                    return calendar.time.displayName("dd/MM/yyyy")
                }
                else -> {
                    return null
                }
            }
        }
        return null
    }

    override fun attachView(mvpView: PrepayApcapContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }
}
