/*
 * Sets the calls that pass between the cards screen and its presenter. The view hands user actions
 * to the presenter. The presenter answers with display calls such as loading, the list, errors,
 * and the card chosen when the screen closes.
 */
package br.com.telvazo.apcap.ui.cards

import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface CardsContract {
    interface View: BaseView<Presenter> {

        fun displayError(msg: String?)

        fun displayItems(response: List<CreditCardResponse>)

        fun displayLoading(show: Boolean)

        fun didCheckItem(item: CreditCardResponse)

        fun openAddCard()

        fun displayListError()

        fun displaySuccessCardDeleted()

        /**
         * The item may be null when no card was chosen.
         */
        fun finishForResult(item: CreditCardResponse?)

    }

    interface Presenter: BasePresenter<View> {

        fun onItemSelected(item: CreditCardResponse)

        fun onAddItemClicked()

        fun loadData()

        fun onBackPressed()

        fun deleteCreditCard(item: CreditCardResponse)

    }
}
