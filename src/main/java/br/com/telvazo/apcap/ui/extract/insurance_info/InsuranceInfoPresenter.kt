/*
 * Fetches the insurance detail HTML for one ticket number and passes its content, or the error
 * message, to the attached view.
 */
package br.com.telvazo.apcap.ui.extract.insurance_info

import br.com.telvazo.apcap.data.repositories.HtmlRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class InsuranceInfoPresenter(val number: Int) : InsuranceInfoContract.Presenter {

    private var mView: InsuranceInfoContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun loadItems() {
        mDisposableBag.add(HtmlRepository
            .getInsuranceDetail(number)
            .singleSubscribe(
                { mView?.displayResponse(it.content) },
                { mView?.displayError(it.message) }
            ))
    }

    override fun attachView(mvpView: InsuranceInfoContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Once disposed, the bag also disposes any request added later, so loadItems does nothing
        // useful after detachView.
        mDisposableBag.dispose()
        mView = null
    }
}
