/*
 * Drives the product purchase screen through one TransactionModel holding product, quantity,
 * payment, friend and certificates. Each view event changes that model and then calls
 * updateDisplayData, which repaints the whole screen from it. Network work runs through
 * singleSubscribe and is collected in one CompositeDisposable that detachView disposes: product
 * with banners, balance, friends, cards, reservation cancel and the purchase. step records which
 * certificate slot the search screen fills next, and certificateDotsList mirrors the pager's page
 * indicator. Confirming walks an ordered list of checks before request sends the purchase and maps
 * its failure codes to dialogs.
 */
package br.com.telvazo.apcap.ui.home.fragments.product

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CertificateModel
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.TransactionModel
import br.com.telvazo.apcap.data.local.models.confirmCvv
import br.com.telvazo.apcap.data.local.models.toResumeInfoModel
import br.com.telvazo.apcap.data.remote.RetrofitException
import br.com.telvazo.apcap.data.remote.datasources.PaymentDataSource
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductAndBannersResponse
import br.com.telvazo.apcap.data.remote.models.response.ProductListResponse
import br.com.telvazo.apcap.data.repositories.FriendsRepository
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.data.repositories.ProductRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.ui.resume.SelectedPayment
import br.com.telvazo.apcap.utils.FirebaseAnalytics
import br.com.telvazo.apcap.utils.FirebaseAnalyticsEvent
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByName
import br.com.telvazo.apcap.utils.extensions.getCreditCardType
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import kotlin.math.max
import kotlin.math.min

class ProductHomePresenter : ProductHomeContract.Presenter {
    private val TAG = ProductHomePresenter::class.java.simpleName

    /**
     * null after detachView, so every view call is safe-called and does nothing once the screen is
     * gone.
     */
    private var view: ProductHomeContract.View? = null
    /**
     * Set only when the loaded product has a regulation URL; onClickTerms checks initialization
     * before reading it.
     */
    lateinit var urlRegulamento: String
    /**
     * Once detachView disposes it, RxJava also disposes anything added later, so this instance
     * cannot be reused after detach.
     */
    private val compositeDisposable = CompositeDisposable()
    private var transactionModel: TransactionModel
    /**
     * Read by the confirmation check for a missing friend. transactionModel.toFriend is set
     * alongside it and feeds the request, analytics and the success screen.
     */
    private var transactionPersonDestination: TransactionPersonDestination
    private var certificateDotsList: MutableList<CertificateDot>
    /**
     * One-based index of the certificate slot the next search fills.
     */
    private var step: Int
    private var mayChangeDot = false
    /**
     * When true, loaded cards do not override the payment with the last used card.
     */
    private var isOpenWithBalance = false

    init {
        // The buyer's stored name and CPF seed the transaction.
        transactionModel = TransactionModel(PreferencesHelper.getInstance().prefUserName, PreferencesHelper.getInstance().prefUserCpf)
        transactionPersonDestination = TransactionPersonDestination.ME
        certificateDotsList = mutableListOf()
        step = 1
    }

    // ----------------------------------------------------------------------------------------- //
    // region Lifecycle
    // ----------------------------------------------------------------------------------------- //

    override fun onViewCreated() {
        // The checkbox and certificate selection are configured only when an app config exists.
        PreferencesHelper.getInstance().appConfig?.let {
            view?.displayCheckBox(it.checkbox == true, it.aceite)
            view?.displaySelectCertificates(true)
        }
        // These three loads start independently, and each one sets the loading indicator on and
        // off on its own. Whichever finishes first turns the indicator off.
        loadData()
        loadBalance()
        loadFriends()
        // The dots restart as one selected dot.
        certificateDotsList = mutableListOf(CertificateDot(true))
        view?.displayCertificateDots(certificateDotsList)
        // The certificate flow selection is shown only when meuCupom is on in the app config.
        view?.displayCertificateFlowSelection(PreferencesHelper.getInstance().appConfig?.meuCupom == true)
        step = 1
    }

    // ----------------------------------------------------------------------------------------- //
    // endregion
    // ----------------------------------------------------------------------------------------- //
    // region Loading
    // ----------------------------------------------------------------------------------------- //

    internal fun loadCards() {
        // Id of the last used card; a card with this id in the loaded list becomes the payment.
        val lastCardId = PreferencesHelper.getInstance().lastCardId
        view?.displayLoading(true)
        compositeDisposable.add(singleSubscribe(PaymentDataSource.getCreditCards(),
                {
                    view?.displayLoading(false)
                    if (!isOpenWithBalance){
                        // No matching card leaves the payment unchanged.
                        val default = it.find { card -> card.idFormaDePagamento == lastCardId }
                        default?.let { card ->
                            transactionModel.paymentType = SelectedPayment.CARD
                            transactionModel.card = card
                        }
                    }
                    if (it.isNotEmpty()) view?.displayCards(it)
                    // Do nothing if cards are empty
                },
                {
                    view?.displayLoading(false)
                    // The retry action reruns this same load.
                    view?.displaySnack { loadCards() }
                }))
    }

    internal fun loadFriends() {
        view?.displayLoading(true)
        compositeDisposable.add(singleSubscribe(FriendsRepository.getAll(),
                {
                    view?.displayLoading(false)
                    if (it.isNotEmpty()) view?.displayFriends(it)
                    // Do nothing if friends list is empty
                },
                {
                    view?.displayLoading(false)
                    view?.displaySnack { loadFriends() }
                }))
    }

    private fun loadData() {
        view?.displayLoading(true)
        compositeDisposable.add(singleSubscribe(productZipWithBanners(),
                {
                    view?.displayLoading(false)
                    // The product is stored even when none matched. updateDisplayData then shows
                    // an empty title and value 0.
                    view?.displayBanners(it.banners)
                    transactionModel.product = it.product
                    updateDisplayData()
                    val url = it.product?.urlRegulamento
                    if (url != null) {
                        urlRegulamento = url
                    } else {
                        // Without a regulation URL, later taps on the terms do nothing.
                        view?.displayError(R.string.product_error_regulament_url)
                    }
                },
                {
                    view?.displayLoading(false)
                    // Banner errors are replaced by an empty list, so failures here come from the
                    // product request.
                    view?.displayProductLoadErrorDialog()
                }))
    }

    internal fun loadBalance() {
        view?.displayLoading(true)
        compositeDisposable.add(singleSubscribe(VehicleRepository.getZonaAzulBalance(),
                {
                    view?.displayLoading(false)
                    // The balance may be null; display and the confirmation check treat null as 0.
                    transactionModel.balance = it.carteira?.saldo
                    updateDisplayData()
                },
                {
                    view?.displayLoading(false)
                    view?.displaySnack { loadBalance() }
                }))
    }

    /**
     * Picks the product whose codigo equals the flavor's product code, or null when none matches.
     * Banners and products come back together.
     */
    private fun productZipWithBanners(): Single<ProductAndBannersResponse> = HomeRepository.getBanners()
            .onErrorResumeNext(Single.just(listOf())) // Ignoring errors of banners
            .zipWith(VehicleRepository.getProducts(),
                    BiFunction<List<BannersHomeResponse>, List<ProductListResponse>, ProductAndBannersResponse> { banners, products ->
                        val product = products.find { product -> product.codigo == Constants.flavorProduct }
                        ProductAndBannersResponse(product, banners)
                    })

    // ----------------------------------------------------------------------------------------- //
    // endregion
    // ----------------------------------------------------------------------------------------- //
    // region Private Product Model Management
    // ----------------------------------------------------------------------------------------- //

    private fun updateDisplayData() {
        // The image flag expression always evaluates to true and the notification flag to false;
        // the help icon is always requested.
        view?.setNavigationTitle(transactionModel.product?.nome ?: "", listOf("apcap", "zonaazul").contains("zonaazul"), true, "zonaazul" != "zonaazul")

        // Product
        view?.displayValue(transactionModel.product?.valorProduto ?: 0f)

        // The total is recomputed only when the product has a price: price 5.0 and quantity 3 give
        // 15.0. Without a price the previous total stays.
        transactionModel.product?.valorProduto?.let {
            transactionModel.total = it * transactionModel.quantity
            view?.displayTotal(transactionModel.total)
        }

        // Balance
        view?.displayBalance(transactionModel.balance ?: 0f)

        // Terms
        view?.displayFullTerms(transactionModel.displayFullTerms)

        // Friends
        view?.displaySelectFriend(transactionModel.displayingFriends)

        // Payment Type
        view?.displayPaymentTypes(transactionModel.displayingPayments)

        // Friend
        view?.displayFriendName(transactionModel.friend?.displayingData())

        // Certificate
        view?.displayCertificates(transactionModel.certificates, transactionModel.quantity)
        // Follows the overload that fills the pager; this one only toggles the pager's visibility.
        view?.displayCertificates(transactionModel.displayingCertificates)

        // Product quantity
        view?.displayQuantity(transactionModel.quantity)

        // Selected payment
        view?.displaySelectedPayment(transactionModel.payment, transactionModel.paymentType == SelectedPayment.BALANCE)

        // Only balance payments are tinted in the summary. A brand icon is looked up only for a
        // card payment whose card has a brand; anything else passes null and hides the icon.
        view?.displaySelectedPaymentDrawable(if (transactionModel.paymentType == SelectedPayment.CARD) transactionModel.card?.bandeiraCartao?.let { getCreditCardFlagResourceByName(it) } else null)

        // Payment
        view?.displayPaymentConfirmation(transactionModel.asList)
    }

    // ----------------------------------------------------------------------------------------- //
    // endregion
    // ----------------------------------------------------------------------------------------- //
    // region Card View Touch Events
    // ----------------------------------------------------------------------------------------- //

    override fun onClickBanner(banner: String?) {
        view?.openImageDialog(banner)
    }

    /**
     * A short tap adds 1 and a long press adds 10, capped at 999; from 995 a long press gives 999.
     */
    private fun increaseProductsQuantity(isLobgClick: Boolean) {
        if (!isLobgClick) transactionModel.quantity = min(999, transactionModel.quantity + 1)
        else transactionModel.quantity = min(999, transactionModel.quantity + 10)
    }

    /**
     * Mirrors the increase with a floor of 1; from 5 a long press gives 1.
     */
    private fun decreaseProductsQuantity(isLobgClick: Boolean) {
        if (!isLobgClick) transactionModel.quantity = max(1, transactionModel.quantity - 1)
        else transactionModel.quantity = max(1, transactionModel.quantity - 10)
    }

    /**
     * -1 means no visible item and is ignored, as is any position past the last dot.
     */
    override fun onCertificateScroll(position: Int) {
        if (position == -1 || position >= certificateDotsList.size) return

        // At most one dot is selected; the previous one is cleared before the new position is
        // marked.
        certificateDotsList.find { it.isSelected }?.let {
            it.isSelected = false
        }
        certificateDotsList[position].isSelected = true
        view?.displayCertificateDots(certificateDotsList)
    }

    override fun onClickPlusButton() {
        increaseProductsQuantity(false)
        updateDisplayData()
        // Only the short tap appends a dot, always an unselected one. The long press changes
        // quantity without touching the dots.
        certificateDotsList.add(CertificateDot(false))
        view?.displayCertificateDots(certificateDotsList)
    }

    override fun onClickMinusButton() {
        // With meuCupom off, cleanCertificates lowers quantity by one. With it on, it cancels the
        // reservation and resets quantity to 1 in its callback, so this update may show the old
        // quantity until then.
        cleanCertificates()
        updateDisplayData()
        // With meuCupom on, dots collapse back to a single selected dot, matching the reset to one
        // certificate; otherwise they follow the lowered quantity.
        if (certificateDotsList.size > 1) {
            val dotCount = if (PreferencesHelper.getInstance().appConfig?.meuCupom == true) 1 else transactionModel.quantity
            certificateDotsList = MutableList(dotCount) { CertificateDot(it == 0) }
            view?.displayCertificateDots(certificateDotsList)
        }
    }

    override fun onLongClickPlusButton() {
        increaseProductsQuantity(true)
        updateDisplayData()
    }

    override fun onLongClickMinusButton() {
        // With meuCupom off this lowers quantity by ten. With it on, it cancels the reservation
        // like a short tap, but the dots are left as they are.
        cleanCertificates(true)
        updateDisplayData()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Terms and Conditions
// ----------------------------------------------------------------------------------------- //

    override fun onClickTerms() {
        // Does nothing until a product with a regulation URL has loaded.
        if (this::urlRegulamento.isInitialized) view?.openTermsAndConditions(urlRegulamento)
    }

    override fun onClickTermsVisibility() {
        transactionModel.displayFullTerms = !transactionModel.displayFullTerms
        updateDisplayData()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region On Activity Results from Dialog
// ----------------------------------------------------------------------------------------- //

    override fun onClickCard(card: CreditCardResponse) {
        updateCard(card)
        // After the card is set, any card whose tipoCartao is not 2 goes through
        // cleanCertificates; with meuCupom off that lowers quantity by one.
        if (card.tipoCartao.let { it == 2 }.not()) {
            cleanCertificates()
        }
    }

    override fun onClickFriend(friend: FriendModel) {
        updateFriend(friend)
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Friends Events
// ----------------------------------------------------------------------------------------- //

    override fun onClickBuyToMe() {
        transactionPersonDestination = TransactionPersonDestination.ME
        transactionModel.toFriend = false
        view?.setupAsBuyToMe()
        updateDisplayData()
        view?.setFullScreenBottomSheet()
    }

    override fun onClickBuyToFriend() {
        transactionPersonDestination = TransactionPersonDestination.FRIEND
        transactionModel.toFriend = true
        // Buying for a friend opens the friend list right away.
        transactionModel.displayingFriends = true
        view?.setupAsBuyToFriend()
        updateDisplayData()
        view?.setFullScreenBottomSheet()
    }

    override fun onClickSeeAllFriends() {
        view?.openFriendsActivity()
    }

    override fun onClickAddFriend() {
        view?.openNewFriendActivity()
    }

    override fun onClickFriendsContainer() {
        transactionModel.displayingFriends = !transactionModel.displayingFriends
        updateDisplayData()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Certificate
// ----------------------------------------------------------------------------------------- //

    override fun onClickCertificateContainer() {
        // The checks run in order: no payment shows an error, then a type 1 card shows the credit
        // card requirement. Only when both pass does the certificate pager toggle.
        if (transactionModel.paymentType == SelectedPayment.NONE) {
            view?.displayError(R.string.product_payment_not_selected)
        } else if (transactionModel.paymentType == SelectedPayment.CARD &&
                transactionModel.card?.tipoCartao?.let { it == 1 } == true) {
            view?.displayCreditCardRequiredError()
        } else {
            transactionModel.displayingCertificates = !transactionModel.displayingCertificates
            updateDisplayData()
        }
    }

    override fun onClickCertificate() {
        if (transactionModel.paymentType == SelectedPayment.CARD &&
                transactionModel.card?.tipoCartao?.let { it == 1 } == true) {
            view?.displayCreditCardRequiredError()
        } else {
            // The current step goes to the search screen and then advances, so repeated taps ask
            // for the following slots.
            view?.openSearchCertificateActivity(step, transactionModel.quantity)
            step++
        }
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Payment
// ----------------------------------------------------------------------------------------- //

    override fun onClickPaymentCard() {
        view?.openAddCardsActivity()
    }

    override fun onClickPaymentBalance() {
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    /**
     * A coupon choice sets the same balance payment as onClickPaymentBalance.
     */
    override fun onClickPaymentCoupon() {
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }
    override fun onShowBalanceAsPayment() {
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        // Also marks the screen as opened with balance, so the next card load does not replace
        // this choice with the last used card.
        isOpenWithBalance(true)
        updateDisplayData()
    }

    override fun onClickPaymentTypeContainer() {
        transactionModel.displayingPayments = !transactionModel.displayingPayments
        // Cards are reloaded on every toggle, whether the list is opening or closing.
        loadCards()
        updateDisplayData()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Header
// ----------------------------------------------------------------------------------------- //

    override fun onClickChangeRegion() {
        view?.openChangeRegionDialog()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region On Activity Results
// ----------------------------------------------------------------------------------------- //

    override fun onReceivedFriendExtra(friend: FriendModel) {
        // Friends are reloaded so a friend just added appears in the list.
        loadFriends()
        updateFriend(friend)
    }

    private fun updateFriend(friend: FriendModel) {
        transactionModel.friend = friend
        // Choosing a friend closes the friend list before the repaint.
        transactionModel.displayingFriends = false
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    override fun onReceivedExtraCard(card: CreditCardResponse) {
        // Cards are reloaded so a card just added appears in the list.
        loadCards()
        updateCard(card)
    }

    override fun onReceivedCertificateExtra(certificate: CertificateModel) {
        transactionModel.addCertificate(certificate)
        updateDisplayData()
        // Search screens chain until every slot is filled. With quantity 3, the first result gives
        // size 1 and opens step 2; after the third result, step resets to 1.
        if (transactionModel.certificates.size < transactionModel.quantity) {
            step = transactionModel.certificates.size + 1
            view?.openSearchCertificateActivity(step, transactionModel.quantity)
        } else step = 1
    }

    override fun onNotReceivedCertificateExtra() {
        cleanCertificates()
    }
    override fun isOpenWithBalance(isOpenWithBalance: Boolean) {
        this.isOpenWithBalance = isOpenWithBalance
    }

    private fun updateCard(card: CreditCardResponse) {
        // Choosing a card also closes the payment list.
        transactionModel.paymentType = SelectedPayment.CARD
        transactionModel.card = card
        transactionModel.displayingPayments = false
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Request
// ----------------------------------------------------------------------------------------- //

    override fun onClickCancelButton() {
        view?.hideSheet()
    }

    override fun onClickConfirmButton(acceptedTerms: Boolean) {
        // The first failing check wins, so the order decides which error the user sees.
        when {
            acceptedTerms.not() -> view?.displayError(R.string.product_accept_terms_error)
            transactionModel.hasPayment.not() -> view?.displayError(R.string.product_payment_not_selected)
            transactionPersonDestination == TransactionPersonDestination.FRIEND
                    && transactionModel.friend == null -> view?.displayError(R.string.product_accept_no_friend_selected)
            // Elvis binds tighter than >, so a null balance counts as 0; a total of 15 with no
            // balance opens the insufficient balance dialog.
            transactionModel.paymentType == SelectedPayment.BALANCE
                    && transactionModel.total > transactionModel.balance ?: 0f -> view?.displayInsufficientBalanceError()
            transactionModel.paymentType == SelectedPayment.CARD
                    && transactionModel.card?.tipoCartao?.let { it == 2 } == true
                    && transactionModel.card?.cvv == null -> {
                // Spaces are removed from the card number before the card type is detected. The
                // type's hasFourthDigit decides whether the CVV dialog takes a fourth digit;
                // onConfirmCardCvv stores the code and resumes the purchase.
                val fourthDigit = transactionModel.card?.numeroCartao?.withoutSpaces()?.let { getCreditCardType(it) }?.hasFourthDigit() == true
                view?.openCardCvvDialog(fourthDigit)
            }
            else -> {
                request()
            }
        }
    }

    override fun onConfirmCardCvv(cvv: String) {
        transactionModel.card?.let { it.cvv = cvv }
        request()
    }

    private fun request() {
        view?.displayLoading(true)
        compositeDisposable.add(singleSubscribe(ProductRepository.buy(transactionModel.toProductRequest()),
                {
                    view?.displayLoading(false)
                    // Only an explicit false takes the redirect path, and without a redirect
                    // nothing more happens there. A null success goes to the success branch.
                    if (it.success == false) {
                        it.redirect?.let {
                            view?.openUrlActivity(it)
                        }
                    } else {
                        transactionModel.card?.let { card -> card.confirmCvv() }
                        // The success screen gets the friend only for a friend purchase.
                        view?.openSuccessActivity(it.toResumeInfoModel(if (transactionModel.toFriend) transactionModel.friend else null), transactionModel.toFriend)
                        if(transactionModel.toFriend) FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.CHECKOUT_FRIEND) else FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.CHECKOUT_YOURSELF)
                        if(transactionModel.paymentType == SelectedPayment.CARD) if(transactionModel.card?.tipoCartao == 2) FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_WITH_CREDIT) else if (transactionModel.card?.tipoCartao == 1) FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_WITH_DEBIT)
                    }
                },
                {
                    view?.displayLoading(false)
                    // Errors that are not RetrofitException give a null code and fall through to
                    // the generic message.
                    when((it as? RetrofitException)?.response?.code()) {
                        408 -> {
                            // 408 (request timeout) shows the timeout dialog and releases the
                            // certificates.
                            view?.openTimeoutDialog(transactionModel.product?.codigo)
                            cleanCertificates()
                        }
                        400 -> {
                            view?.displayError(it.message)
                            // 400 shows the server message and resets the transaction to a single
                            // unit for the buyer.
                            cleanAll()
                        }
                        406 -> { // status 406: Unauthorized
                            FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_UNAUTHORIZED)
                            view?.displayBadPaymentMethod(it.message)
                        }
                        405 -> { // status 405: Bad product
                            // The region change dialog is offered only when the multiproduct setup
                            // is active.
                            if (AppProductPersistence.getMultiproductSetup()?.ativo == true) {
                                view?.displayBadProductError(it.message)
                            } else {
                                view?.displayError(it.message)
                            }
                        }
                        else -> view?.displayError(it.message)
                    }
                }))
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Clean
// ----------------------------------------------------------------------------------------- //

    override fun attachView(mvpView: ProductHomeContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        compositeDisposable.dispose()
        view = null
    }

    override fun onClickErase(item: CertificateModel?) {
        cleanCertificates()
    }

    private fun cleanAll() {
        transactionModel.paymentType = SelectedPayment.NONE
        transactionModel.quantity = 1
        transactionModel.friend = null
        transactionModel.toFriend = false
        // onClickBuyToMe also repaints and expands the sheet. Quantity is already 1 here, so the
        // non-meuCupom path of cleanCertificates keeps it at 1 (max(1, 0)).
        onClickBuyToMe()
        cleanCertificates()
    }

    private fun cleanCertificates(isLongClick: Boolean = false) {
        // The reservation for the flavor product is cancelled on the server first. Certificates,
        // step and quantity reset only after that succeeds; a failure leaves them unchanged.
        if (PreferencesHelper.getInstance().appConfig?.meuCupom == true) {
            view?.displayLoading(true)
            compositeDisposable.add(singleSubscribe(ProductRepository.cancelReservation(Constants.flavorProduct),
                    {
                        view?.displayLoading(false)
                        transactionModel.certificates = mutableListOf()
                        view?.displayCertificates(transactionModel.certificates, transactionModel.quantity)
                        step = 1
                        transactionModel.quantity = 1
                        updateDisplayData()
                    },
                    {
                        view?.displayLoading(false)
                        view?.displayError(R.string.product_error_cancel_reservation)
                    }))
        } else {
            // Without meuCupom no certificates are cleared; quantity only drops by 1, or by 10 for
            // a long press.
            decreaseProductsQuantity(isLongClick)
        }
    }

    // ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
// region Transaction Transient Data
// ----------------------------------------------------------------------------------------- //

    enum class TransactionPersonDestination {
        ME, FRIEND
    }

// ----------------------------------------------------------------------------------------- //
// endregion
// ----------------------------------------------------------------------------------------- //
}

private const val BIG_STEP = 10
private const val MAX_QUANTITY = 999
private const val MIN_QUANTITY = 1
private const val STEP = 1
