/*
 * Turns add-card form input into a CreditCardRequest, sends it through PaymentDataSource and
 * reports loading, success or error to the attached view. attachView must come first; every view
 * call is a safe call, so results arriving after detachView reach no view. Permission checks and
 * debit clicks only choose which view action or dialog to trigger.
 */
package br.com.telvazo.apcap.ui.addcard

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.PaymentDataSource
import br.com.telvazo.apcap.data.remote.models.request.CreditCardRequest
import br.com.telvazo.apcap.utils.extensions.creditCardName
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import io.card.payment.CreditCard
import io.reactivex.disposables.CompositeDisposable

class AddCardPresenter: AddCardContract.Presenter {
    // region Properties
    private var mView: AddCardContract.View? = null
    private val mCompositeDisposable = CompositeDisposable()
    // endregion

    // region Public Methods
    override fun attachView(mvpView: AddCardContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        // Cancels any pending addCard request; RxJava disposes anything later added to an already
        // disposed CompositeDisposable at once, so a presenter detached this way cannot run
        // addCard again.
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun addCard(number: String, name: String, validity: String, type: Int) {
        mView?.displayLoading(true)
        // validity is "MM/YY"; the request expects a four-digit year
        val month = validity.split("/")[0]
        val year = validity.split("/")[1]
        // For "08/27" the request gets validity "08/2027"; the card number is stripped of spaces
        // both for sending and for brand detection.
        mCompositeDisposable.add(
            singleSubscribe(
                PaymentDataSource.addCreditCard(CreditCardRequest(
                    tipoCartao = type,
                    bandeiraCartao = number.withoutSpaces().creditCardName,
                    numeroCartao = number.withoutSpaces(),
                    validadeCartao = "$month/20$year",
                    nomeCompletoCartao = name
                )),
                {
                    // Loading is switched off on both success and error before the result is
                    // shown.
                    mView?.displayLoading(false)
                    mView?.displaySuccess(it)
                },
                {
                    mView?.displayLoading(false)
                    mView?.displayError(it.message)
                }
            )
        )
    }

    override fun askPermission(code: String) {
        // A permission already accepted for this code goes straight to dispatch; otherwise the
        // view shows a dialog first.
        if (PreferencesHelper.getInstance().getAcceptedPermission(code)) {
            mView?.dispatchPermissions()
        } else {
            mView?.displayPermissionDialog()
        }
    }

    override fun receivedCard(card: CreditCard) {
        mView?.displayCard(card)
    }

    override fun onDebitOptionClick(clickedId: Boolean) {
        // A false value does nothing.
        if (clickedId) {
            mView?.displayDebitCardDialog()
        }
    }
    // endregion

}
