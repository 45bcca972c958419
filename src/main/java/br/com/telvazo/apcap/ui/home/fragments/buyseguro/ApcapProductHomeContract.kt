/*
 * Declares the two halves of the insurance purchase screen. The presenter receives each user
 * action from the fragment. The view exposes the display, dialog and navigation calls that the
 * presenter makes back after it changes its transaction state. The fragment implements View and
 * creates the presenter in its own onViewCreated, attaching itself before it calls onViewCreated
 * on the presenter.
 */
package br.com.telvazo.apcap.ui.home.fragments.buyseguro

import android.support.annotation.DrawableRes

import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.InstantaneoResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ApcapProductHomeContract {

    interface Presenter : BasePresenter<View> {

        fun onViewCreated()

        /**
         * Set to true so that loadCards does not preselect the last used card, which keeps balance
         * as the chosen payment.
         */
        fun isOpenWithBalance(isOpenWithBalance: Boolean)

        fun onClickCancelButton()

        /**
         * The fragment reads the terms checkbox at click time and passes its state here.
         */
        fun onClickConfirmButton(acceptedTerms: Boolean)

        fun onClickAddFriend()

        fun onClickSeeAllFriends()

        fun onClickBuyToFriend()

        fun onClickBuyToMe()

        fun onClickChangeRegion()

        fun onClickMinusButton()

        fun onClickPlusButton()

        fun onLongClickMinusButton()

        fun onLongClickPlusButton()

        /**
         * A card returned by the add-card screen; the presenter reloads the card list and selects
         * this card right away.
         */
        fun onReceivedExtraCard(card: CreditCardResponse)

        fun onClickPaymentBalance()

        fun onClickPaymentCard()

        fun onClickPaymentCoupon()

        fun onClickTerms()

        fun onClickTermsVisibility()

        /**
         * Receives the banner's string, which the presenter opens in an image dialog.
         */
        fun onClickBanner(banner: String?)

        fun onInfoBtnClick()

        /**
         * Stores the entered security code on the selected card, then posts the purchase again
         * without repeating the earlier checks.
         */
        fun onConfirmCardCvv(cvv: String)

        fun onShowBalanceAsPayment()

        fun onClickCard(card: CreditCardResponse)

        fun onClickPaymentTypeContainer()

    }

    interface View : BaseView<Presenter> {

        fun displayPaymentConfirmation(items: List<ListItemModel>)

        fun displayTotal(total: Float)

        fun displayQuantity(quantity: String)

        fun displayValue(value: String)

        fun displayBanners(items: List<BannersHomeResponse>)

        /**
         * paintText colors the label in the accent color; a null payment shows the not-selected
         * text instead.
         */
        fun displaySelectedPayment(payment: String?, paintText: Boolean)

        /**
         * Null hides the payment icon.
         */
        fun displaySelectedPaymentDrawable(@DrawableRes drawableRes: Int?)

        fun displayCards(items: List<CreditCardResponse>)

        fun displayBalance(balance: Float)

        fun displayCreditCardRequiredError()

        fun displayInsufficientBalanceError()

        fun displayBottomSheet(display: Boolean)

        fun hideSheet()

        fun setFullScreenBottomSheet()

        fun displayFullTerms(display: Boolean)

        fun displayInfoDialog(item: InsuranceItemModel)

        fun displayCheckBox(checked: Boolean, text: String?)

        fun openAddCardsActivity()

        /**
         * The defaults let a caller pass only a title.
         */
        fun setNavigationTitle(
            navigationTitle: String? = null,
            showToolbarHelpIcon: Boolean = false,
            showNotificationIcon: Boolean = false
        )

        fun openUrlActivity(url: String)

        fun displayError(msg: String?)

        fun displayBadProductError(msg: String?)

        fun displayBadPaymentMethod(msg: String?)

        fun displayError(res: Int)

        fun openSuccessActivity(info: ResumeInfoModel, isToFriend: Boolean)

        fun openSuccessActivity(data: InstantaneoResponse, resume: ResumeInfoModel)

        fun openFriendsActivity()

        fun openNewFriendActivity()

        fun scrollDownToConfirmation()

        fun openCardCvvDialog(showFourthDigit: Boolean)

        fun openImageDialog(url: String?)

        fun openTimeoutDialog(product: String?)

        fun displayLoading(loading: Boolean)

        /**
         * action is the retry the presenter wants run from the error snackbar.
         */
        fun displaySnack(action: () -> Unit)

        fun displayProductLoadErrorDialog()

        fun openTermsAndConditions(url: String)

        fun openChangeRegionDialog()

        fun displayPaymentTypes(displayingPayments: Boolean)


    }

}
