/*
 * Presenter for a purchase summary screen. It tracks the chosen payment method (none, card, wallet
 * balance or CAD), loads the wallet and CAD balance, and checks the order total against it. It
 * then asks the view for the purchase data that matches the resume type, and the view answers
 * through one of the request methods. Each request is built from the shared card, friend and
 * payment state, sent through a repository, and ends in requestResult. Blue zone parking adds a
 * loop: create the parking, let the user confirm or pick a time, then refresh the vehicle and set
 * alarms before finishing. Every subscription lives in one CompositeDisposable, which detachView
 * disposes.
 */
package br.com.telvazo.apcap.ui.resume

import android.content.Context
import android.location.Location

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CadItemModel
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.confirmCvv
import br.com.telvazo.apcap.data.local.models.getCvv
import br.com.telvazo.apcap.data.local.models.setCvv
import br.com.telvazo.apcap.data.local.models.toResumeInfoModel
import br.com.telvazo.apcap.data.remote.datasources.PaymentDataSource
import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.remote.models.request.BuyCadRequest
import br.com.telvazo.apcap.data.remote.models.request.BuyInsuranceRequest
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.request.createAlarms
import br.com.telvazo.apcap.data.remote.models.request.toRequest
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.data.remote.models.response.toRequest
import br.com.telvazo.apcap.data.repositories.InsuranceRepository
import br.com.telvazo.apcap.data.repositories.ProductRepository
import br.com.telvazo.apcap.data.repositories.VehicleRepository
import br.com.telvazo.apcap.data.repositories.ZepRepository
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.extensions.getCreditCardType
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.withoutSpaces

import io.reactivex.disposables.CompositeDisposable

/**
 * mResumeType fixes the layout, which view getter getProductInformation calls, and the tag that
 * finished purchases report to finishActivityWithSuccess.
 */
class ResumePresenter(
    private var mResumeType: ResumeType
) : ResumeContract.Presenter {

    //region Fields and Properties
    private var mView: ResumeContract.View? = null
    /**
     * Filled by loadBalance and by receivedPayment for non-card selections. It supplies the wallet
     * saldo, the CAD count and the blue zone service timestamp, and stays null until a fetch
     * succeeds.
     */
    private var mBalance: CadsResponse? = null
    /**
     * Selected card; its id and CVV go into every purchase request, so it is cleared whenever a
     * non-card method is picked. setCvv stores a CVV on it, and confirmCvv runs on it after a
     * successful purchase.
     */
    private var mCard: CreditCardResponse? = null
    /**
     * Set from the argument of requestBlueZone, then replaced in getUpdatedVehicle by the matching
     * entry from the parked list so alarms use fresh start and end times.
     */
    private var mVehicle: VehicleResponse? = null
    /**
     * When set, purchases carry this person as pessoa, and the confirmation dialog shows their
     * name and CPF instead of the logged-in user's.
     */
    private var mFriend: FriendModel? = null
    /**
     * Device location; when non-null it takes precedence over the configured fallback coordinates
     * in the parking request.
     */
    private var mLocation: Location? = null
    /**
     * Drives onButtonClick and the utilizarSaldo flags in every request; NONE blocks both the
     * purchase and the confirmation dialog.
     */
    private var mSelectedPayment = SelectedPayment.NONE

    private val mDisposableBag = CompositeDisposable()
    //endregion Fields and Properties

    //region Cycle
    override fun attachView(mvpView: ResumeContract.View?) {
        this.mView = mvpView
    }

    override fun detachView() {
        // Once disposed, a CompositeDisposable disposes anything added later at once, so this
        // presenter cannot start new requests after detaching.
        mDisposableBag.dispose()
        mView = null
    }
    //endregion Cycle

    override fun loadLayout() {
        mView?.displayLayout(mResumeType)
        // Preselects the card last used, if it still exists.
        checkCard()
    }

    override fun putFriend(friend: FriendModel?) {
        this.mFriend = friend
    }

    private fun checkCard() {
        val lastCardId = PreferencesHelper.getInstance().lastCardId
        // -1 means no stored card id, so no fetch is made.
        if (lastCardId != -1) {
            mDisposableBag.add(
                singleSubscribe(
                    PaymentDataSource.getCreditCards(),
                    {
                        // If no card matches or the fetch fails (the error handler is empty), the
                        // current selection is left untouched.
                        it.firstOrNull { it.idFormaDePagamento == lastCardId }?.let {
                            mSelectedPayment = SelectedPayment.CARD
                            mCard = it
                            mView?.displayCardPayment(it)
                        }
                    },
                    {}
                )
            )
        }
    }

    override fun loadBalance() {
        mDisposableBag.add(singleSubscribe(
            VehicleRepository.getZonaAzulBalance()
            , {
                mBalance = it
                mView?.displayBalance(it, mResumeType)
            }
            , {
                mView?.displaySnack(it.message)
            }
        ))
    }

    /**
     * NONE shows an error. CARD either prompts for a CVV or proceeds. Balance and CAD ask the view
     * for the total, which comes back through compareTotalToBalance or compareCadTotalToBalance.
     */
    override fun onButtonClick() {
        when (mSelectedPayment) {
            SelectedPayment.NONE -> {
                mView?.displayError("Selecione uma forma de pagamento")
            }
            SelectedPayment.CARD -> {
                mCard?.let {
                    // A card with tipoCartao 2 and no stored CVV needs one first; the flag passed
                    // to the view comes from the card brand detected from the space-stripped
                    // number, and defaults to false when the number is missing.
                    if (it.tipoCartao == 2 && it.getCvv() == null) {
                        mView?.getCardCvv(
                            it.numeroCartao?.withoutSpaces()?.getCreditCardType()?.hasFourthDigit()
                                ?: false)
                    } else {
                        getProductInformation()
                    }
                } ?: kotlin.run {
                    mView?.displayError("Selecione um cartão para realizar o pagamento")
                }
            }
            else -> {
                mView?.getTotalToCompare(mResumeType)
            }
        }
    }

    override fun compareTotalToBalance(total: Float) {
        // If the balance or its saldo is null, nothing happens at all: no error is shown and no
        // purchase starts.
        this.mBalance?.carteira?.saldo?.let {
            if (total > it) {
                mView?.displayError("Seu saldo é insuficiente para realizar a compra")
            } else {
                getProductInformation()
            }
        }
    }

    /**
     * A null total means no rule or product was chosen. With CAD payment the quantity is compared
     * to the CAD count; otherwise it is priced at 5 per CAD, e.g. 12 CADs need 60 against a saldo
     * of 50, which fails.
     */
    override fun compareCadTotalToBalance(total: Int?) {
        total?.let {
            if (mSelectedPayment == SelectedPayment.CAD) {
                mBalance?.cads?.cad?.let { cad ->
                    if (it > cad) {
                        mView?.displayError("Seu saldo de CADs é insuficiente para realizar a compra")
                    } else {
                        getProductInformation()
                    }
                }
            } else {
                mBalance?.carteira?.saldo?.let { saldo ->
                    // CAD quantity converted to wallet value
                    if (it * 5 > saldo) {
                        mView?.displayError("Seu saldo é insuficiente para realizar a compra")
                    } else {
                        getProductInformation()
                    }
                }
            }
        } ?: kotlin.run {
            mView?.displayError("É necessário escolher uma regra e produto para realizer a compra")
        }
    }

    /**
     * Stores the CVV on the card and goes straight to getProductInformation, since this is the
     * answer to the prompt raised in onButtonClick.
     */
    override fun setCardCvv(cvv: String) {
        mCard?.setCvv(cvv)
        getProductInformation()
    }

    override fun onCadItemQuantityChanged(quantity: Int) {
        // From 10 CADs up, only card payment is offered; the same threshold sets desconto in
        // requestCad. A non-card selection is reset, so 10 CADs paid with balance returns to NONE.
        if (quantity > 9) {
            mView?.displayOtherPayments(false)
            if (mSelectedPayment != SelectedPayment.CARD) {
                mSelectedPayment = SelectedPayment.NONE
                mCard = null
                mView?.clearPayment()
            }
        } else {
            mView?.displayOtherPayments(true)
        }
    }

    override fun onUseBalanceClick() {
        mSelectedPayment = SelectedPayment.BALANCE
        // Falls back to 0 when the balance has not loaded yet; no fetch is made here.
        val balance = mBalance?.carteira?.saldo ?: 0f
        mView?.displayBalancePayment(balance)
        displayConfirmationDialog()
    }

    override fun onUseCadClick() {
        mSelectedPayment = SelectedPayment.CAD
        val cads = mBalance?.cads?.cad ?: 0
        mView?.displayCadBalancePayment(cads)
        displayConfirmationDialog()
    }

    override fun onValidateCardClick() {
        mView?.openValidateCardActivity()
    }

    override fun onSelectedPaymentClick() {
        // With nothing selected the card picker opens; otherwise the current choice is shown for
        // confirmation.
        if (mSelectedPayment == SelectedPayment.NONE) {
            mView?.openSelectCard(false)
        } else {
            displayConfirmationDialog()
        }
    }

    override fun onCreditCardClick() {
        mView?.openSelectCard(false)
    }

    /**
     * Called with the result of a payment picker. A card arrives as payment and is cast; any other
     * selection carries no payload and triggers a balance refresh.
     */
    override fun receivedPayment(selectedPayment: SelectedPayment, payment: Any?) {
        when (selectedPayment) {
            SelectedPayment.CARD -> {
                // A null card is ignored, and the previous selection stays.
                with(payment as CreditCardResponse?) {
                    this?.run {
                        // Blue zone rejects cards with tipoCartao 1; the return leaves
                        // receivedPayment from inside the inline run, so the selection is
                        // unchanged.
                        if (mResumeType == ResumeType.BLUEZONE && tipoCartao == 1) {
                            mView?.displayDebitError()
                            return
                        }
                        mSelectedPayment = SelectedPayment.CARD
                        mCard = this
                        mView?.displayCardPayment(this)
                        displayConfirmationDialog()
                    }
                }
            }
            else -> {
                // The card is cleared first so its id and CVV do not leak into a balance or CAD
                // purchase.
                mCard = null
                mSelectedPayment = selectedPayment

                mDisposableBag.add(singleSubscribe(
                    VehicleRepository.getZonaAzulBalance()
                    , {
                        mSelectedPayment = selectedPayment
                        mBalance = it
                        mView?.displayBalance(it, mResumeType)
                        // The dialog opens only after the balance arrives, so it reflects fresh
                        // figures; on error it is not shown.
                        displayConfirmationDialog()
                    }
                    , {
                        mView?.displaySnack(it.message)
                    }
                ))
            }
        }
    }

    override fun requestCad(cad: CadItemModel) {
        // utilizarSaldoCarteira is true for every selection other than CARD, NONE included.
        val purchase = BuyCadRequest(
            quantidade = cad.quantity,
            desconto = cad.quantity > 9,
            idFormaDePagamento = mCard?.idFormaDePagamento,
            cvv = mCard?.cvv,
            utilizarSaldoCarteira = mSelectedPayment != SelectedPayment.CARD
        )

        // Loading is turned off in requestResult on success, or in the error handler here.
        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            VehicleRepository.buyCads(purchase)
            , {
                requestResult(it)
            }
            , {
                mView?.displayLoading(false)
                mView?.displayError(it.message)
            }
        ))
    }

    override fun requestBlueZone(vehicle: VehicleResponse, rules: List<RulesResponse>, imei: String) {
        // Only the first rule flagged as selected is used, and then the first selected time within
        // it.
        val rule = rules.firstOrNull { it.selected }

        if (rule == null) {
            mView?.displayError("Selecione uma regra")
            return
        }

        val timeSelected = rule.tempoPermanencia.firstOrNull { it.selected }

        if (timeSelected == null) {
            mView?.displayError("Selecione um produto")
            return
        }

        mVehicle = vehicle

        val cadAmount = if (mSelectedPayment != SelectedPayment.CAD) {
            timeSelected.cads
        } else {
            null
        }

        val amount = timeSelected.tempo
        // Null if the balance was never loaded.
        val dateTime = mBalance?.dataHoraServico
        // Configured fallback position, used only when no device location was received.
        val coordinate = PreferencesHelper.getInstance().productConfigs?.config?.posicao?.sp

        val newParking = ParkSingleRequest(
            placa = vehicle.placa,
            regra = rule.codigo,
            rule = rule.descricao,
            tempo = amount,
            time = timeSelected.descricao,
            latitude = if (mLocation != null) mLocation?.latitude?.toFloat()
                else coordinate?.lat,
            longitude = if (mLocation != null) mLocation?.longitude?.toFloat()
                else coordinate?.lng,
            imei = imei,
            dataHora = dateTime,
            null,
            utilizarSaldoApcap = mSelectedPayment == SelectedPayment.BALANCE,
            qtd = cadAmount,
            idFormaPagamento = mCard?.idFormaDePagamento,
            cvv = mCard?.cvv,
            null,
            produto = timeSelected.descricao
        )

        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            VehicleRepository.newParking(newParking)
            , {
                mView?.displayLoading(false)
                // Does not finish the purchase; it opens the confirm or pick-time dialog, whose
                // answer returns through onConfirmedParking.
                confirmParking(newParking, it)
            }
            , {
                mView?.displayLoading(false)
                displayError(it.message, "zonaazul")
            }
        ))
    }

    /**
     * Sends the user's confirmation. A response that again carries confirmacao repeats the dialog
     * step; a null one means the parking is active.
     */
    override fun onConfirmedParking(request: ParkSingleRequest, confirmResponse: ConfirmAndBuyResponse) {
        mView?.displayLoading(true)

        mDisposableBag.add(singleSubscribe(
            VehicleRepository.confirmParking(request, confirmResponse.confirmacao)
            , {
                if (it.confirmacao == null) {
                    // The chosen product and rule are saved as the next defaults only after a
                    // confirmed activation.
                    PreferencesHelper.getInstance().putLastTimeSelected(request.produto)
                    PreferencesHelper.getInstance().putLastRuleSelected(request.regra)
                    // The request is updated with the server activation time before it is passed
                    // on to finishActivityWithSuccess.
                    request.dataHora = it.dataHoraAtivacao
                    getUpdatedVehicle(it, request)
                } else {
                    mView?.displayLoading(false)
                    confirmParking(request, it)
                }
            }
            , {
                mView?.displayLoading(false)
                displayError(it.message, "zonaazul")
            }
        ))
    }

    override fun updateLocation(location: Location?) {
        this.mLocation = location
    }

    override fun onProductClick(rules: List<RulesResponse>) {
        mView?.openProductDialog(rules)
    }

    override fun onRuleClick(rules: List<RulesResponse>) {
        mView?.openRuleDialog(rules)
    }

    override fun onRulesReceived(rules: List<RulesResponse>) {
        mView?.setRules(rules)
    }

    override fun onAddCadClick() {
        mView?.openAddCadActivity()
    }

    override fun requestInsurance(items: List<InsuranceItemModel>) {
        // Each insurance item is mapped to its request form in list order.
        val products = items.map { it.toRequest() }
        val request = BuyInsuranceRequest(
            idFormaDePagamento = mCard?.idFormaDePagamento,
            cvv = mCard?.cvv,
            utilizarSaldoCarteira = mSelectedPayment != SelectedPayment.CARD,
            seguros = products,
            pessoa = mFriend?.toRequest()
        )

        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            InsuranceRepository.buyInsurances(request)
            , {
                requestResult(it)
            }
            , {
                mView?.displayLoading(false)
                displayError(it.message, "seguro")
            }
        ))
    }

    override fun requestGoodApcap(price: Float, quantity: Int) {
        // valor is the total, e.g. price 2.5 and quantity 4 send 10.0.
        val request = ProductRequest(
            codProduto = "apcapdobem",
            quantidade = quantity,
            idFormaDePagamento = mCard?.idFormaDePagamento,
            valor = price * quantity,
            cvv = mCard?.cvv,
            utilizaSaldoCarteira = mSelectedPayment != SelectedPayment.CARD,
            pessoa = mFriend?.toRequest()
        )

        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            ProductRepository.buy(request)
            , {
                requestResult(it)
            }
            , {
                mView?.displayLoading(false)
                // The product code passed here becomes the argument of the timeout dialog.
                displayError(it.message, "apcapdobem")
            }
        ))
    }

    override fun requestZep(price: Float, quantity: Int) {
        val request = ProductRequest(
            codProduto = "zepdasorte",
            quantidade = quantity,
            idFormaDePagamento = mCard?.idFormaDePagamento,
            valor = price * quantity,
            cvv = mCard?.cvv,
            utilizaSaldoCarteira = mSelectedPayment != SelectedPayment.CARD,
            pessoa = mFriend?.toRequest()
        )

        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            ZepRepository.buyZep(request)
            , {
                requestResult(it)
            }
            , {
                mView?.displayLoading(false)
                // Same flow as requestGoodApcap, but sent through ZepRepository.
                displayError(it.message, "zepdasorte")
            }
        ))
    }

    /**
     * Generic product purchase; the caller's product code is both codProduto and the error tag.
     */
    override fun requestProduct(product: String, price: Float, quantity: Int) {
        val request = ProductRequest(
            codProduto = product,
            quantidade = quantity,
            idFormaDePagamento = mCard?.idFormaDePagamento,
            valor = price * quantity,
            cvv = mCard?.cvv,
            utilizaSaldoCarteira = mSelectedPayment != SelectedPayment.CARD,
            pessoa = mFriend?.toRequest()
        )

        mView?.displayLoading(true)
        mDisposableBag.add(singleSubscribe(
            ProductRepository.buy(request)
            , {
                requestResult(it)
            }
            , {
                mView?.displayLoading(false)
                displayError(it.message, product)
            }
        ))
    }

    /**
     * Public entry used by the view; the private overload below fetches the alarm list and calls
     * back into the view.
     */
    override fun createAlarms(context: Context, vehicle: VehicleResponse, items: List<AlarmRequest>) {
        items.createAlarms(context, vehicle)
    }

    //region Methods
    private fun displayConfirmationDialog() {
        // Holds a single payment row whose text depends on the selected method.
        val itemsList = mutableListOf<ListItemModel>()

        when(mSelectedPayment) {
            SelectedPayment.NONE -> {
                mView?.displayError("Selecione uma forma de pagamento")
                return
            }
            SelectedPayment.CARD -> {
                itemsList.add(ListItemModel(
                    title = "Pagamento:",
                    text = mCard?.maskedNumber
                ))
            }
            SelectedPayment.BALANCE -> {
                itemsList.add(ListItemModel(
                    title = "Pagamento:",
                    text = "Saldo"
                ))
            }
            SelectedPayment.CAD -> {
                itemsList.add(ListItemModel(
                    title = "Pagamento:",
                    text = "CAD"
                ))
            }
        }

        mView?.displayConfirmationDialog(
            resumeType = mResumeType,
            paymentItem = itemsList,
            name = mFriend?.name ?: PreferencesHelper.getInstance().prefUserName,
            cpf = mFriend?.cpf ?: PreferencesHelper.getInstance().prefUserCpf.formatAsCpf()
        )
    }

    fun confirmParking(request: ParkSingleRequest, confirmResponse: ConfirmAndBuyResponse) {
        // A non-null horarios list means the user must pick a time before confirming.
        if (confirmResponse.horarios != null) {
            mView?.displayPickTimeDialog(request, confirmResponse)
        } else {
            mView?.displayConfirmDialog(request, confirmResponse)
        }
    }

    private fun getProductInformation() {
        when(mResumeType) {
            ResumeType.BLUEZONE -> {
                // For blue zone this only requests permissions when REQUIRES_PHONE_STATE is set;
                // otherwise nothing is dispatched from here.
                if (Constants.REQUIRES_PHONE_STATE) {
                    mView?.dispatchPermissions()
                }
            }
            ResumeType.CAD -> mView?.getCadData()
            ResumeType.PRODUCT -> mView?.getProductData()
            ResumeType.GOODAPCAP -> mView?.getGoodApcapData()
            ResumeType.ZEP -> mView?.getZepData()
            ResumeType.INSURANCE -> mView?.getInsuranceData()
        }
    }

    /**
     * Update ONLY this specific vehicle
     */
    private fun getUpdatedVehicle(response: ConfirmAndBuyResponse, request: ParkSingleRequest) {
        mDisposableBag.add(singleSubscribe(
            VehicleRepository.parkedVehiclesForUser()
            , {
                // Matches by the id of the vehicle set in requestBlueZone. If it is no longer
                // listed, mVehicle becomes null, start and end stay null, and no alarms are
                // created.
                mVehicle = it.veiculosEstacionados?.firstOrNull() {
                    it.idVeiculo == mVehicle?.idVeiculo
                }

                response.start = mVehicle?.inicioVigencia
                response.end = mVehicle?.fimVigencia
                createAlarms(response, request)
            }
            , {
                // A failed refresh still finishes the purchase, only without alarms.
                requestResult(response, request)
            }
        ))
    }

    private fun createAlarms(response: ConfirmAndBuyResponse, request: ParkSingleRequest) {
        mDisposableBag.add(singleSubscribe(
            VehicleRepository.getAlarm()
            , {
                // A failed alarm fetch, like a null vehicle, skips alarm creation but still
                // reaches requestResult.
                val items: List<AlarmRequest> = it.toRequest()

                mVehicle?.let {
                    mView?.createAlarms(it, items)
                }

                requestResult(response, request)
            }
            , {
                requestResult(response, request)
            }
        ))
    }

    private fun requestResult(response: ConfirmAndBuyResponse, parkRequest: ParkSingleRequest? = null
    ) {
        mView?.displayLoading(false)

        // Only an explicit false counts as failure; a null success is treated as success.
        if (response.success == false) {
            response.redirect?.let {
                // On failure, the only action is opening a redirect URL when one is given;
                // otherwise the screen stays as it is.
                mView?.openUrl(it)
            }
        } else {
            // Run only after success, so the CVV is confirmed on the card after a purchase went
            // through.
            mCard?.confirmCvv()
            mView?.finishActivityWithSuccess(mResumeType, response.toResumeInfoModel(mFriend), parkRequest)
        }
    }

    fun displayError(msg: String?, product: String? = null) {
        // The server message is matched exactly; only this text opens the timeout dialog, tagged
        // with the product so the view knows which flow timed out.
        when(msg) {
            "Tempo Excedido." -> mView?.displayTimeOutDialog(product)
            else -> mView?.displayError(msg)
        }
    }
    //endregion Methods
}
