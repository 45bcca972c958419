/*
 * Verifies a promotional code through AuthRepository and reports to the attached view. It first
 * turns loading on, then turns it off and reports either success with the response's mensagem or
 * an error with the throwable's message. The view reference is nullable, so results arriving after
 * detachView are dropped, and detachView also disposes every request held in the composite.
 */
package br.com.telvazo.apcap.ui.home.fragments.account.promo_dialog

import br.com.telvazo.apcap.data.remote.models.request.PromotionalCodeRequest
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class PromotionDialogPresenter : PromotionDialogContract.Presenter {
    private var mView: PromotionDialogContract.View? = null
    private var mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: PromotionDialogContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun verifyCode(code: String) {
        mView?.displayLoading(true)
        val request = PromotionalCodeRequest(
            code
        )

        // Adding the subscription to the composite is what lets detachView cancel it.
        mCompositeDisposable.add(
            AuthRepository.codePromotional(request)
                .singleSubscribe({
                    mView?.displayLoading(false)
                    mView?.displaySuccess(it.mensagem)
                }, {
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                })
        )
    }
}
