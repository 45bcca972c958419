/*
 * Keeps a nullable view reference between attachView and detachView and passes each submitted code
 * straight back to it unchanged. After detachView the reference is null, so onClickNext does
 * nothing.
 */
package br.com.telvazo.apcap.ui.securitycode

import io.reactivex.disposables.CompositeDisposable

class SecurityCodePresenter : SecurityCodeContract.Presenter {

    private var mView: SecurityCodeContract.View? = null
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: SecurityCodeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun onClickNext(securityCode: String) {
        mView?.finishWithSecurityCode(securityCode)
    }
}
