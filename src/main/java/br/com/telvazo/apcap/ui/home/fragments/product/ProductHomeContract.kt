/*
 * Defines the two halves of the product purchase screen. View is implemented by
 * ProductHomeFragment and only renders state or opens dialogs and other screens. Presenter is
 * implemented by ProductHomePresenter and takes taps, pager positions and results coming back from
 * launched screens. The presenter keeps the view between attachView and detachView. After each
 * change it pushes the whole purchase state back through the display methods, so View methods get
 * repeated calls with unchanged values.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import android.support.annotation.DrawableRes
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ProductHomeContract {

    interface View : BaseView<Presenter> {
        fun setNavigationTitle(
            navigationTitle: String?,
            showApcapImage: Boolean,
            showToolbarHelpIcon: Boolean,
            showNotificationIcon: Boolean
        )
        fun displayLoading(loading: Boolean)
        /**
         * Two overloads exist: one takes a string resource id, the other a server message. For the
         * message overload the fragment falls back to a generic placeholder text on null.
         */
        fun displayError(res: Int)
        fun displayError(msg: String?)
        fun displayBadProductError(msg: String?)
        fun displayBadPaymentMethod(msg: String?)
        fun displayTotal(total: Float)
        fun displayValue(value: Float)
        fun displayBalance(balance: Float)
        fun displayQuantity(quantity: Int)
        fun displaySelectedPayment(payment: String?, paintText: Boolean)
        fun displaySelectedPaymentDrawable(@DrawableRes drawableRes: Int?)
        fun displayCheckBox(checked: Boolean, text: String?)
        fun displayBottomSheet(display: Boolean)
        fun setFullScreenBottomSheet()
        fun hideSheet()
        fun displayInsufficientBalanceError()
        fun displayPaymentTypes(display: Boolean)
        fun displayCards(items: List<CreditCardResponse>)
        /**
         * items are the chosen certificates and quantity is the number of pager slots, which may
         * be larger than items. The Boolean overload below only toggles the pager's visibility.
         */
        fun displayCertificates(items: List<CertificateModel>, quantity: Int)
        fun displaySelectCertificates(display: Boolean)
        fun displayCertificateDots(list: List<CertificateDot>)
        fun displayFullTerms(display: Boolean)
        fun displayCreditCardRequiredError()
        fun openCardCvvDialog(showFourthDigit: Boolean)
        fun openFriendsActivity()
        fun openAddCardsActivity()
        /**
         * step is the one-based slot being filled. Its result returns through
         * onReceivedCertificateExtra.
         */
        fun openSearchCertificateActivity(step: Int, quantity: Int)
        fun openNewFriendActivity()
        fun openUrlActivity(url: String)
        fun openChangeRegionDialog()
        fun openImageDialog(url: String?)
        fun openTermsAndConditions(url: String)
        fun openSuccessActivity(info: ResumeInfoModel, isToFriend: Boolean)
        fun openTimeoutDialog(product: String?)
        fun displayProductLoadErrorDialog()
        fun displayBanners(items: List<BannersHomeResponse>)
        fun scrollDownToConfirmation()
        fun displayFriendName(name: String?)
        fun displayFriends(items: List<FriendModel>)
        fun setupAsBuyToFriend()
        fun setupAsBuyToMe()
        fun displaySelectFriend(display: Boolean)
        fun displayCertificates(display: Boolean)
        fun displayCertificateFlowSelection(display: Boolean)
        fun displayPaymentConfirmation(items: List<ListItemModel>)
        /**
         * The action runs when the snackbar's retry is pressed; the presenter passes the load that
         * failed.
         */
        fun displaySnack(action: () -> Unit)
    }

    interface Presenter : BasePresenter<View> {
        fun onViewCreated()
        fun onClickFriendsContainer()
        fun onClickFriend(friend: FriendModel)
        fun onClickPaymentTypeContainer()
        fun onClickPlusButton()
        fun onClickMinusButton()
        fun onLongClickPlusButton()
        fun onLongClickMinusButton()
        fun onClickPaymentBalance()
        fun onClickPaymentCard()
        fun onClickPaymentCoupon()
        fun onClickBanner(banner: String?)
        /**
         * true keeps the last used card from being preselected when the card list loads.
         */
        fun isOpenWithBalance(isOpenWithBalance: Boolean)
        fun onShowBalanceAsPayment()
        fun onClickTermsVisibility()
        fun onClickTerms()
        fun onClickCard(card: CreditCardResponse)
        fun onConfirmCardCvv(cvv: String)
        fun onClickCertificate()
        fun onClickChangeRegion()
        fun onClickCertificateContainer()
        fun onReceivedFriendExtra(friend: FriendModel)
        fun onReceivedCertificateExtra(certificate: CertificateModel)
        fun onReceivedExtraCard(card: CreditCardResponse)
        fun onNotReceivedCertificateExtra()
        /**
         * Receives the first fully visible pager position, which can be -1.
         */
        fun onCertificateScroll(position: Int)
        fun onClickErase(item: CertificateModel?)
        fun onClickAddFriend()
        fun onClickSeeAllFriends()
        fun onClickBuyToFriend()
        fun onClickBuyToMe()
        fun onClickCancelButton()
        /**
         * acceptedTerms is the terms checkbox state read at the moment of the tap.
         */
        fun onClickConfirmButton(acceptedTerms: Boolean)
    }
}
