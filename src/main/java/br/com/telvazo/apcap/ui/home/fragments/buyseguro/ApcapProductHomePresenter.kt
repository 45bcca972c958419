/*
 * Drives the insurance purchase screen around a single TransactionModel that gathers the chosen
 * insurance, quantity, payment, card, friend and balance. Loads fill the model from the
 * repositories, each user action changes a field, and updateDisplayData then pushes the whole
 * model to the view again. The confirm path checks terms, payment, friend, balance and the card
 * security code in that order, then request posts the purchase and routes its result or HTTP
 * error. All subscriptions go into one CompositeDisposable that detachView disposes, and every
 * view call is null-safe, so callbacks that arrive after detach do nothing.
 */
package br.com.telvazo.apcap.ui.home.fragments.buyseguro

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.AppProductPersistence
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.TransactionModel
import br.com.telvazo.apcap.data.local.models.confirmCvv
import br.com.telvazo.apcap.data.local.models.getCvv
import br.com.telvazo.apcap.data.local.models.setCvv
import br.com.telvazo.apcap.data.local.models.toResumeInfoModel
import br.com.telvazo.apcap.data.remote.RetrofitException
import br.com.telvazo.apcap.data.remote.datasources.PaymentDataSource
import br.com.telvazo.apcap.data.remote.models.response.BannersHomeResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceAndBannersResponse
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.data.repositories.InsuranceRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.ui.resume.SelectedPayment
import br.com.telvazo.apcap.utils.FirebaseAnalytics
import br.com.telvazo.apcap.utils.FirebaseAnalyticsEvent
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByName
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByRegex
import br.com.telvazo.apcap.utils.extensions.getCreditCardType
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

class ApcapProductHomePresenter : ApcapProductHomeContract.Presenter {

    /**
     * Null before attachView and after detachView, which is why every call on it goes through ?.
     */
    private var view: ApcapProductHomeContract.View? = null
    /**
     * Set only once loadData receives an insurance; onClickTerms checks isInitialized before using
     * it.
     */
    private lateinit var urlRegulamento: String

    /**
     * FRIEND requires a friend on the model before confirm can go ahead.
     */
    enum class TransactionPersonDestination { ME, FRIEND }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Built once with the user's name and CPF from preferences; cleanAll resets its fields in
     * place rather than replacing it.
     */
    private var transactionModel = TransactionModel(PreferencesHelper.getInstance().prefUserName, PreferencesHelper.getInstance().prefUserCpf)
    private var transactionPersonDestination: TransactionPersonDestination = TransactionPersonDestination.ME

    private var step: Int = 1

    /**
     * When true, loadCards does not preselect the last used card, so balance stays the chosen
     * payment.
     */
    private var isOpenWithBalance = false

    override fun onViewCreated() {
        val config = PreferencesHelper.getInstance().appConfig
        // The checkbox starts checked only when the config says true; a null value counts as
        // false.
        view?.displayCheckBox(config.checkbox == true, config.aceite)
        loadData()
        loadBalance()
        step = 1
    }

    fun loadCards() {
        // Id of the last used card, compared with each card's payment method id.
        val lastCardId = PreferencesHelper.getInstance().lastCardId
        view?.displayLoading(true)
        compositeDisposable.add(PaymentDataSource.getCreditCards()
                .singleSubscribe({
                    view?.displayLoading(false)
                    // Selects the first card whose id equals the stored last id, unless the screen
                    // opened with balance.
                    if (!isOpenWithBalance) {
                        val found = it.firstOrNull { it.idFormaDePagamento != null && it.idFormaDePagamento.equals(lastCardId) }
                        if (found != null) {
                            transactionModel.paymentType = SelectedPayment.CARD
                            transactionModel.card = found
                        }
                    }
                    // An empty list leaves the view's card list untouched. updateDisplayData is
                    // not called here, so a preselected card only shows on the next redraw.
                    if (it.isNotEmpty()) view?.displayCards(it)
                }, {
                    view?.displayLoading(false)
                    // The retry runs the whole card load again.
                    view?.displaySnack { loadCards() }
                }))
    }

    private fun loadData() {
        view?.displayLoading(true)
        compositeDisposable.add(productZipWithBanners().singleSubscribe({
            view?.displayLoading(false)
            // Banners are shown even when no insurance comes back.
            view?.displayBanners(it.banners)
            // Only the first insurance is used; when there is none, the load error dialog opens
            // and no further setup happens.
            val insurance = it.insurance.firstOrNull()
            if (insurance == null) {
                view?.displayProductLoadErrorDialog()
                return@singleSubscribe
            }
            transactionModel.insurance = insurance
            urlRegulamento = transactionModel.insurance?.urlTermos ?: ""
            // Adds one to the loaded quantity, so an item loaded with 0 starts at 1.
            increaseProductsQuantity(isLongClick = false)
            updateDisplayData()
        }, {
            view?.displayLoading(false)
            view?.displayProductLoadErrorDialog()
        }))
    }


    fun loadBalance() {
        view?.displayLoading(true)
        compositeDisposable.add(VehicleRepository.getZonaAzulBalance().singleSubscribe({
            view?.displayLoading(false)
            // A missing wallet leaves the balance null, and it is later shown and compared as 0.
            transactionModel.balance = it.carteira?.saldo
            updateDisplayData()
        }, {
            view?.displayLoading(false)
            view?.displaySnack { loadBalance() }
        }))
    }

    private fun productZipWithBanners(): Single<InsuranceAndBannersResponse> {
        // A banner failure becomes an empty list, so only an insurance failure fails the zip. The
        // response takes the insurances first and the banners second.
        return HomeRepository.getBanners().onErrorResumeNext(Single.just(emptyList())).zipWith<List<InsuranceItemModel>, InsuranceAndBannersResponse>(
                InsuranceRepository.getInsurances(),
                BiFunction<List<BannersHomeResponse>, List<InsuranceItemModel>, InsuranceAndBannersResponse> { t1, t2 ->
                    InsuranceAndBannersResponse(t2, t1)
                })
    }

    private fun updateDisplayData() {
        // The title falls back to a fixed name when there is no product.
        view?.setNavigationTitle((transactionModel.product?.nome ?: "Apcap Seguros"),
                true, false)
        // Keeps only the text before the first comma, which drops the cents: a formatted "R$
        // 12,50" would show as "R$ 12".
        view?.displayValue(transactionModel.insurance?.value?.let { it -> formatCurrencyBRL(it).split(",").first() } ?: "")
        transactionModel.insurance?.value?.let {
            // The total is the unit value times the quantity, for example 12.5 × 3 = 37.5; without
            // a value the previous total stays.
            transactionModel.total = it * transactionModel.insurance!!.quantity
            view?.displayTotal(transactionModel.total)
        }
        view?.displayBalance(transactionModel.balance?.toFloat() ?: 0F)
        view?.displayFullTerms(transactionModel.displayFullTerms)
        view?.displayPaymentTypes(transactionModel.displayingPayments)
        view?.displayQuantity(transactionModel.insurance?.quantity.toString())
        // The payment label is colored only when paying by balance.
        view?.displaySelectedPayment((transactionModel.payment), (transactionModel.paymentType == SelectedPayment.BALANCE))
        // A card payment shows the brand icon, found by brand name when that is known and
        // otherwise by matching the card number with spaces removed. Other payments pass null,
        // which hides the icon.
        view?.displaySelectedPaymentDrawable(when {
            (transactionModel.paymentType == SelectedPayment.CARD) -> {
                val bandeira = transactionModel.card?.bandeiraCartao
                if (bandeira != null) getCreditCardFlagResourceByName(bandeira) else transactionModel.card?.numeroCartao?.withoutSpaces()?.let { getCreditCardFlagResourceByRegex(it) }
            }
            else -> null
        })
        view?.displayPaymentConfirmation(transactionModel.asList)
    }

    /**
     * Passes the banner's string on to the image dialog.
     */
    override fun onClickBanner(banner: String?) = view?.openImageDialog(banner) ?: Unit

    private fun increaseProductsQuantity(isLongClick: Boolean) {
        if (!isLongClick)
            // Capped at 999: a long click at 995 gives min(999, 1005) = 999.
            transactionModel.insurance?.quantity = Math.min(999, (transactionModel.insurance?.quantity ?: 0) + 1)
        else
            transactionModel.insurance?.quantity = Math.min(999, (transactionModel.insurance?.quantity ?: 0) + 10)
    }

    private fun decreaseProductsQuantity(isLongClick: Boolean) {
        if (!isLongClick)
            // Floored at 1: a long click at 5 gives max(1, -5) = 1. With no insurance there is
            // nothing to change.
            transactionModel.insurance?.quantity = Math.max(1, (transactionModel.insurance?.quantity ?: 0) - 1)
        else
            transactionModel.insurance?.quantity = Math.max(1, (transactionModel.insurance?.quantity ?: 0) - 10)
    }

    override fun onClickPlusButton() {
        increaseProductsQuantity(false)
        updateDisplayData()
    }

    override fun onClickMinusButton() {
        decreaseProductsQuantity(false)
        updateDisplayData()
    }

    override fun onLongClickPlusButton() {
        increaseProductsQuantity(true)
        updateDisplayData()
    }

    override fun onLongClickMinusButton() {
        decreaseProductsQuantity(true)
        updateDisplayData()
    }

    /**
     * Does nothing until loadData has set the terms URL.
     */
    override fun onClickTerms() = if (this::urlRegulamento.isInitialized) (view?.openTermsAndConditions(urlRegulamento)
            ?: Unit) else Unit

    override fun onClickTermsVisibility() {
        transactionModel.displayFullTerms = !transactionModel.displayFullTerms
        updateDisplayData()
    }

    override fun onClickCard(card: CreditCardResponse) {
        updateCard(card)
    }

    override fun onClickBuyToMe() {
        transactionPersonDestination = TransactionPersonDestination.ME
        transactionModel.toFriend = false
        updateDisplayData()
        view?.setFullScreenBottomSheet()
    }

    override fun onClickBuyToFriend() {
        transactionPersonDestination = TransactionPersonDestination.FRIEND
        transactionModel.toFriend = true
        transactionModel.displayingFriends = true
        updateDisplayData()
        view?.setFullScreenBottomSheet()
    }

    override fun onClickPaymentCard() {
        // The added card comes back through the fragment's onActivityResult to
        // onReceivedExtraCard.
        view?.openAddCardsActivity()
    }

    override fun onClickPaymentBalance() {
        // Closes the payment list, chooses balance, then redraws and scrolls the sheet down.
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    override fun onClickPaymentCoupon() {
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    override fun onShowBalanceAsPayment() {
        transactionModel.displayingPayments = false
        transactionModel.paymentType = SelectedPayment.BALANCE
        // Also stops loadCards from replacing balance with the last used card.
        isOpenWithBalance(true)
        updateDisplayData()
    }

    override fun onClickSeeAllFriends() {
        view?.openFriendsActivity()
    }

    override fun onClickAddFriend() {
        view?.openNewFriendActivity()
    }

    override fun onInfoBtnClick() {
        transactionModel.insurance?.let { view?.displayInfoDialog(it) }
    }

    override fun onClickPaymentTypeContainer() {
        // Every toggle, whether it opens or closes the list, reloads the cards.
        transactionModel.displayingPayments = !transactionModel.displayingPayments
        loadCards()
        updateDisplayData()
    }

    override fun onClickChangeRegion() {
        view?.openChangeRegionDialog()
    }

    override fun onReceivedExtraCard(card: CreditCardResponse) {
        // Reloads the list so it includes the new card, and selects the card at once, before the
        // reload returns.
        loadCards()
        updateCard(card)
    }

    override fun isOpenWithBalance(isOpenWithBalance: Boolean) {
        this.isOpenWithBalance = isOpenWithBalance
    }

    private fun updateCard(card: CreditCardResponse) {
        transactionModel.paymentType = SelectedPayment.CARD
        transactionModel.card = card
        // Choosing a card closes the payment list.
        transactionModel.displayingPayments = false
        updateDisplayData()
        view?.scrollDownToConfirmation()
    }

    override fun onClickCancelButton() {
        // Only collapses the sheet; the model keeps its choices.
        view?.hideSheet()
    }

    override fun onClickConfirmButton(acceptedTerms: Boolean) {
        // The checks run in order and stop at the first failure: terms, a payment, a friend when
        // buying for one, enough balance, then a security code for type 2 cards, the type logged
        // as credit on success.
        if (!acceptedTerms) {
            view?.displayError(R.string.product_accept_terms_error)
            return
        }
        if (!transactionModel.hasPayment) {
            view?.displayError(R.string.product_payment_not_selected)
            return
        }
        if (transactionPersonDestination == TransactionPersonDestination.FRIEND && transactionModel.friend == null) {
            view?.displayError(R.string.product_accept_no_friend_selected)
            return
        }
        // Example: a total of 37.5 with a balance of 20 fails here; a null balance counts as 0.
        if (transactionModel.paymentType == SelectedPayment.BALANCE && transactionModel.total > (transactionModel.balance?.toFloat() ?: 0F)) {
            view?.displayInsufficientBalanceError()
            return
        }
        if (transactionModel.paymentType == SelectedPayment.CARD) {
            // A type 2 card with no stored code asks for one. The dialog's answer comes back
            // through onConfirmCardCvv, which calls request directly.
            if (transactionModel.card?.tipoCartao == 2 && transactionModel.card?.getCvv() == null) {
                // The dialog asks for a fourth digit when the card type worked out from the number
                // has one.
                view?.openCardCvvDialog(transactionModel.card?.numeroCartao?.withoutSpaces()?.getCreditCardType()?.hasFourthDigit() == true)
                return
            }
        }

        request()
    }

    override fun onConfirmCardCvv(cvv: String) {
        // The earlier checks have already passed, so this goes straight to the purchase.
        transactionModel.card?.setCvv(cvv)
        request()
    }

    private fun request() {
        view?.displayLoading(true)
        compositeDisposable.add(InsuranceRepository.buyInsurances(transactionModel.toBuyInsuranceRequest())
                .singleSubscribe({
                    view?.displayLoading(false)
                    // Only an explicit false takes this branch, and it opens the redirect when
                    // there is one. A true or null success counts as success.
                    if (it.success == false) it.redirect?.let {
                        view?.openUrlActivity(it)
                    }
                    else {
                        // The code is confirmed on the card only after a successful purchase.
                        transactionModel.card?.confirmCvv()
                        // With no instant result, the regular success screen opens and analytics
                        // are logged for the buyer and the card type. An instant result goes to
                        // the tickets screen with no friend in the summary.
                        when (it.instantaneo) {
                            null -> {
                                view?.openSuccessActivity(it.toResumeInfoModel(if (transactionModel.toFriend) transactionModel.friend else null), transactionModel.toFriend)
                                if (transactionModel.toFriend) {
                                    FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.CHECKOUT_FRIEND)
                                } else {
                                    FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.CHECKOUT_YOURSELF)
                                }
                                if (transactionModel.paymentType == SelectedPayment.CARD) {
                                    if (transactionModel.card?.tipoCartao == 2) {
                                        FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_WITH_CREDIT)
                                    } else if (transactionModel.card?.tipoCartao == 1) {
                                        FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_WITH_DEBIT)
                                    }
                                }
                            }
                            else -> view?.openSuccessActivity(it.instantaneo!!, it.toResumeInfoModel(null))
                        }
                    }
                }, {
                    view?.displayLoading(false)
                    // The HTTP status picks the handling: 408 opens the timeout dialog, 400 shows
                    // the message and resets everything, 405 opens the region dialog only when
                    // multiproduct is active, 406 logs analytics and opens the payment dialog, and
                    // anything else shows a plain message.
                    if ((it as? RetrofitException)?.response?.code() == 408) {
                        view?.openTimeoutDialog(transactionModel.product?.codigo)
                    } else if ((it as? RetrofitException)?.response?.code() == 400) {
                        view?.displayError(it.message)
                        cleanAll()
                    } else if ((it as? RetrofitException)?.response?.code() == 405) {
                        if (AppProductPersistence.getMultiproductSetup()?.ativo == true) {
                            view?.displayBadProductError(it.message)
                        } else {
                            view?.displayError(it.message)
                        }
                    } else if ((it as? RetrofitException)?.response?.code() == 406) {
                        FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.BUY_FINISH_UNAUTHORIZED)
                        view?.displayBadPaymentMethod(it.message)
                    } else view?.displayError(it.message)
                }))
    }

    override fun attachView(mvpView: ApcapProductHomeContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable also disposes anything added to it later, so requests
        // made through this presenter after detach are cancelled at once.
        compositeDisposable.dispose()
        view = null
    }

    private fun cleanAll() {
        // Resets the payment, sets the quantity to 1 and clears the friend, then onClickBuyToMe
        // sets ME, redraws and expands the sheet.
        transactionModel.paymentType = SelectedPayment.NONE
        transactionModel.insurance?.quantity = 1
        transactionModel.friend = null
        transactionModel.toFriend = false
        onClickBuyToMe()
    }
}

private val MAX_QUANTITY = 999

private val MIN_QUANTITY = 1

private val STEP = 1

private val BIG_STEP = 10
