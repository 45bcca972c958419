/*
 * Defines the add-card screen's contract: the presenter takes form input, scanned cards,
 * permission checks and debit-option clicks, and answers only through the view's callbacks for
 * loading, errors, success, the scanned card and dialogs.
 */
package br.com.telvazo.apcap.ui.addcard

import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

import io.card.payment.CreditCard

interface AddCardContract {
    interface View: BaseView<Presenter> {
        fun displayCard(card: CreditCard)
        fun displayError(msg: String?)
        fun displaySuccess(card: CreditCardResponse)
        fun displayPermissionDialog()
        fun dispatchPermissions()
        fun displayLoading(loading: Boolean)
        fun displayDebitCardDialog()
    }

    interface Presenter: BasePresenter<View> {
        fun addCard(number: String, name: String, validity: String, type: Int)
        fun askPermission(code: String)
        fun receivedCard(card: CreditCard)
        fun onDebitOptionClick(clickedId: Boolean)
    }
}
