/*
 * Loads a product's extract for the fragment. Each loadItems call shows loading and requests the
 * extract from ExtractRepository, using a start date taken from the saved extract filter. It then
 * hides loading and passes either the items or an error to the attached view. Subscriptions are
 * kept in one CompositeDisposable, which detachView disposes before dropping the view.
 */
package br.com.telvazo.apcap.ui.extract.common

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.models.request.ExtractApcapRequest
import br.com.telvazo.apcap.data.repositories.ExtractRepository
import br.com.telvazo.apcap.ui.extract.ExtractFilter
import br.com.telvazo.apcap.utils.extensions.displayName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar

class ExtractCommonPresenter(val product: String) : ExtractCommonContract.Presenter {

    private var mView: ExtractCommonContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadItems() {
        mView?.displayLoading(true)
        // When no filter is chosen the date is null and goes into the request as is.
        val single = ExtractRepository.getProductExtract(ExtractApcapRequest(product,
                dateSubtracted()))
        mDisposableBag.add(single.singleSubscribe({
            mView?.displayLoading(false)
            mView?.displayItems(it)
        }, {
            mView?.displayLoading(false)
            mView?.displayListError()
        }))
    }

    // Start date of the period chosen in the extract filter, or null when no filter is set
    private fun dateSubtracted(): String? {
        val calendar = Calendar.getInstance()
        when (PreferencesHelper.getInstance().extractFilter) {
            ExtractFilter.WEEK -> calendar.add(Calendar.DAY_OF_YEAR, -7)
            // Calendar.add clamps the day, so a MONTH filter on the 31st gives the last day of a
            // 30-day previous month.
            ExtractFilter.MONTH -> calendar.add(Calendar.MONTH, -1)
            ExtractFilter.YEAR -> calendar.add(Calendar.YEAR, -1)
            else -> return null
        }
        return calendar.time.displayName("dd/MM/yyyy")
    }

    override fun attachView(mvpView: ExtractCommonContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        mView = null
    }
}
