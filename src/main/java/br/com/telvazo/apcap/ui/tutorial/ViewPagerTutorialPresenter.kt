/*
 * Loads the first-access items and reports them to the attached view, turning the loading
 * indicator on before the request and off on either outcome. Each subscription goes into a
 * CompositeDisposable that detachView disposes; once disposed, RxJava disposes anything added
 * later right away, so this presenter delivers nothing after detaching.
 */
package br.com.telvazo.apcap.ui.tutorial

import br.com.telvazo.apcap.data.remote.datasources.FirstAccessDataSource
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class ViewPagerTutorialPresenter : ViewPagerTutorialContract.Presenter {

    private var mView: ViewPagerTutorialContract.View? = null
    private val mDisposableBag = CompositeDisposable()

    override fun attachView(mvpView: ViewPagerTutorialContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mDisposableBag.dispose()
        // Cleared so callbacks that still arrive become no-ops through the safe calls.
        mView = null
    }

    override fun loadItems() {
        mView?.displayLoading(true)
        mDisposableBag.add(
                singleSubscribe(
                        FirstAccessDataSource.getFistAccess(),
                        { success ->
                            mView?.displayLoading(false)
                            // The loading indicator is hidden before the items or error are shown,
                            // so the view never shows both at once.
                            mView?.displayItems(success)
                        },
                        { error ->
                            mView?.displayLoading(false)
                            mView?.displayError(error.message)
                        }
                )
        )
    }
}
