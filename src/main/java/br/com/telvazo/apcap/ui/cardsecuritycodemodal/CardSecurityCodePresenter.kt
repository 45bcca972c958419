/*
 * Validates only the code's length and tells the attached view to reject it or close with it.
 */
package br.com.telvazo.apcap.ui.cardsecuritycodemodal

class CardSecurityCodePresenter : CardSecurityCodeContract.Presenter {

    private var mView: CardSecurityCodeContract.View? = null

    override fun attachView(mvpView: CardSecurityCodeContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mView = null
    }

    override fun verifyCvc(cvc: String) {
        // "12" is rejected, and "123" or "1234" is accepted without checking the characters.
        if (cvc.length < 3)
            mView?.displayInvalidCodeError()
        else
            mView?.dismissModalWithCvc(cvc)
    }
}
