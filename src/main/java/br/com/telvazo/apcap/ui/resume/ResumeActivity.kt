/*
 * Shows the summary of one of six kinds of order and lets the user choose how to pay for it. The
 * builder extensions pack the order into intent extras. The activity reads them lazily, creates
 * the presenter with the chosen ResumeType and, in displayLayout, builds the one adapter for that
 * type. From then on the presenter drives the screen through the View callbacks: it pulls order
 * data and totals back from the adapter, opens payment, CVV, confirmation and parking dialogs, and
 * ends with finishActivityWithSuccess. The cached balance and the other-payments flag both feed
 * updateBalanceOptions, so either may arrive first.
 */
package br.com.telvazo.apcap.ui.resume

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.WindowManager
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.CadItemModel
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.local.models.InsuranceItemModel
import br.com.telvazo.apcap.data.local.models.ListItemModel
import br.com.telvazo.apcap.data.local.models.ResumeInfoModel
import br.com.telvazo.apcap.data.remote.models.request.AlarmRequest
import br.com.telvazo.apcap.data.remote.models.request.ParkSingleRequest
import br.com.telvazo.apcap.data.remote.models.response.CadsResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.RulesResponse
import br.com.telvazo.apcap.data.remote.models.response.VehicleResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.ui.buycad.createBuyCadIntent
import br.com.telvazo.apcap.ui.cards.PreviousActivity
import br.com.telvazo.apcap.ui.cards.createCardsActivityIntent
import br.com.telvazo.apcap.ui.cardsecuritycodemodal.CardSecurityCodeDialog
import br.com.telvazo.apcap.ui.confirmparking.ConfirmParkingDialog
import br.com.telvazo.apcap.ui.dialoggeneric.GenericDialog
import br.com.telvazo.apcap.ui.dialoglist.ListDialog
import br.com.telvazo.apcap.ui.extract.createExtractIntent
import br.com.telvazo.apcap.ui.newparking.rules_dialog.RulesDialog
import br.com.telvazo.apcap.ui.newparking.time_dialog.TimeDialog
import br.com.telvazo.apcap.ui.picktimedialog.PickTimeDialog
import br.com.telvazo.apcap.ui.resume.adapters.ResumeBlueZoneAdapter
import br.com.telvazo.apcap.ui.resume.adapters.ResumeCadAdapter
import br.com.telvazo.apcap.ui.resume.adapters.ResumeGoodApcapAdapter
import br.com.telvazo.apcap.ui.resume.adapters.ResumeInsuranceAdapter
import br.com.telvazo.apcap.ui.resume.adapters.ResumeProductAdapter
import br.com.telvazo.apcap.ui.resume.adapters.ResumeZepAdapter
import br.com.telvazo.apcap.ui.success.SuccessType
import br.com.telvazo.apcap.ui.success.createSuccessActivityIntent
import br.com.telvazo.apcap.ui.validate.createValidateActivityIntent
import br.com.telvazo.apcap.ui.webview.createTermActivity
import br.com.telvazo.apcap.utils.extensions.formatCurrencyBRL
import br.com.telvazo.apcap.utils.extensions.fromHtml
import br.com.telvazo.apcap.utils.extensions.getCreditCardFlagResourceByName
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.extensions.setup
import br.com.telvazo.apcap.utils.extensions.startActivityWithUrl
import br.com.telvazo.apcap.utils.extensions.withoutSpaces
import br.com.telvazo.apcap.utils.helpers.LocationHelper
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_resume.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.intentFor

const val INCREASE = 1
const val DECREASE = -1

/**
 * Extra keys shared by the builders below and ResumeActivity, which reads each one back.
 */
const val EXTRA_FRIEND = "br.com.ideamaker.apcapsp.EXTRA_FRIEND"
const val EXTRA_RESUME_TYPE = "br.com.ideamaker.apcapsp.EXTRA_RESUME_TYPE"
/**
 * displayLayout reads price and quantity back with defaults 0f and 1. The blue zone builder stores
 * its parking value under this price key too.
 */
const val EXTRA_RESUME_PRICE = "br.com.ideamaker.apcapsp.EXTRA_RESUME_PRICE"
const val EXTRA_RESUME_QUANTITY = "br.com.ideamaker.apcapsp.EXTRA_RESUME_QUANTITY"
/**
 * Only the product builder sets this key, and only getProductData reads it.
 */
const val EXTRA_PRODUCT_NAME = "br.com.ideamaker.apcapsp.EXTRA_PRODUCT_NAME"
const val EXTRA_RESUME_INSURANCE_ITEMS = "br.com.ideamaker.apcapsp.EXTRA_RESUME_INSURANCE_ITEMS"
const val EXTRA_RESUME_CAD_ITEM = "br.com.ideamaker.apcapsp.EXTRA_RESUME_CAD_ITEM"
/**
 * Read twice: once in displayLayout for the adapter and again in getBlueZoneData for the parking
 * request.
 */
const val EXTRA_RESUME_VEHICLE = "br.com.ideamaker.apcapsp.EXTRA_RESUME_VEHICLE"
const val EXTRA_RESUME_RULES = "br.com.ideamaker.apcapsp.EXTRA_RESUME_RULES"

/**
 * Carries a named product with its quantity and price. The friend is optional and travels with the
 * order to the presenter and the success screen.
 */
fun Context.createResumeActivityFromProductIntent(name: String?,
                                                  quantity: Int,
                                                  price: Float,
                                                  friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.PRODUCT,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity,
                EXTRA_PRODUCT_NAME to name
        )

/**
 * The Serializable cast lets the list go in as one extra, and displayLayout casts it back to
 * List<InsuranceItemModel>.
 */
fun Context.createResumeActivityFromInsuranceIntent(selectedItems: List<InsuranceItemModel>,
                                                    friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.INSURANCE,
                EXTRA_RESUME_INSURANCE_ITEMS to selectedItems as Serializable
        )

/**
 * Same extras as the product builder, without a product name.
 */
fun Context.createResumeActivityFromGoodApcapIntent(quantity: Int,
                                                    price: Float,
                                                    friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.GOODAPCAP,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity
        )

/**
 * Like the good apcap builder, but tagged ZEP.
 */
fun Context.createResumeActivityFromZepIntent(quantity: Int,
                                              price: Float,
                                              friend: FriendModel? = null) =
        intentFor<ResumeActivity>(
                EXTRA_FRIEND to friend,
                EXTRA_RESUME_TYPE to ResumeType.ZEP,
                EXTRA_RESUME_PRICE to price,
                EXTRA_RESUME_QUANTITY to quantity
        )

/**
 * No friend extra is put, so mFriend stays null and the success screen is told the purchase is not
 * for a friend.
 */
fun Context.createResumeActivityFromCadIntent(cadItem: CadItemModel) =
        intentFor<ResumeActivity>(
                EXTRA_RESUME_TYPE to ResumeType.CAD,
                EXTRA_RESUME_CAD_ITEM to cadItem
        )

/**
 * The parking value travels under the price key. The rules list is cast to Serializable here and
 * cast back in displayLayout, where it goes to the presenter.
 */
fun Context.createResumeActivityFromBlueZoneIntent(vehicle: VehicleResponse,
                                                   rules: List<RulesResponse>,
                                                   value: Float) =
        intentFor<ResumeActivity>(
                EXTRA_RESUME_TYPE to ResumeType.BLUEZONE,
                EXTRA_RESUME_VEHICLE to vehicle,
                EXTRA_RESUME_RULES to rules as Serializable,
                EXTRA_RESUME_PRICE to value
        )

/**
 * Order summary and payment screen. The launching builder decides the ResumeType, and with it the
 * row adapter shown above the payment options.
 */
class ResumeActivity : ExpirationBaseActivity(), ResumeContract.View {

    private val REQUEST_CARD = 1938
    private val REQUEST_ADD_CAD = 1939
    private val REQUEST_VALIDATE_CARD = 1940
    // Also given to the phone-state dispatcher. onRequestPermissionsResult routes this code to it
    // and any other code to the location helper.
    private val REQUEST_PHONE_STATE = 923

    // Every builder above sets this extra, and it is first read when mPresenter is created.
    private val mResumeType: ResumeType by lazy {
        intent.getSerializableExtra(EXTRA_RESUME_TYPE) as ResumeType
    }

    // Only the product, good apcap, zep and insurance builders put a friend.
    private val mFriend: FriendModel? by lazy {
        intent.getSerializableExtra(EXTRA_FRIEND) as FriendModel?
    }

    /**
     * Built on first access, which is loadLayout in onCreate. ResumeLocationHelperProvider reaches
     * it to pass on each location fix.
     */
    internal val mPresenter: ResumeContract.Presenter by lazy {
        // Attached as soon as it is built, so View callbacks work from the first presenter call.
        // onDestroy detaches it.
        ResumePresenter(mResumeType).apply {
            attachView(this@ResumeActivity)
        }
    }

    private val mLocationHelper: LocationHelper by lazy {
        // Only touched when the flow is BLUEZONE and Constants.REQUIRES_LOCATION is set, so other
        // flows never build it.
        ResumeLocationHelperProvider(this).invoke()
    }

    // Built on the first dispatchPermissions call or on the first permission result carrying its
    // request code.
    private val mPhoneStateDispatcher: PermissionDispatcherHelper by lazy {
        PermissionDispatcherHelper(this,
                REQUEST_PHONE_STATE,
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                object : PermissionDispatcherHelper.OnPermissionResult {
                    override fun onAllPermissionsGranted(requestCode: Int) {
                        // Recording the grant makes dispatchPermissions skip the explanation
                        // dialog next time. getBlueZoneData then sends the parking request.
                        PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.READ_PHONE_STATE, true)
                        getBlueZoneData()
                    }

                    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>, deniedPermissionsWithNeverAskAgainOption: MutableList<String>) {
                        // A denial only shows a toast, and nothing retries the request.
                        Toast.makeText(this@ResumeActivity, getString(R.string.permission_phone_state_denied), Toast.LENGTH_LONG).show()
                    }
                })
    }

    // Only the adapter of the current ResumeType is set; the others stay null.
    private var mProductAdapter: ResumeProductAdapter? = null
    private var mGoodApcapAdapter: ResumeGoodApcapAdapter? = null
    private var mZepAdapter: ResumeZepAdapter? = null
    private var mInsuranceAdapter: ResumeInsuranceAdapter? = null
    private var mCadAdapter: ResumeCadAdapter? = null
    private var mBlueZoneAdapter: ResumeBlueZoneAdapter? = null

    // Kept so a new confirmation replaces the old one and displayLoading can pass it the loading
    // state. Cleared when loading ends.
    private var mConfirmationDialog: ListDialog? = null
    // Last balance from the presenter. Until displayBalance runs it is null and counted as zero.
    private var mBalance: CadsResponse? = null
    // Starts true, so the options appear as soon as a non-zero balance arrives, unless the
    // presenter hides them.
    private var mOtherPaymentsVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setSwipeRefresh and setListeners touch its synthetic
        // views.
        setContentView(R.layout.activity_resume)
        setToolbar("", true)
        setSwipeRefresh()
        setListeners()

        // putFriend is the first touch of mPresenter, so the presenter is created and attached
        // here. It also holds the friend before loadLayout and loadBalance run.
        mPresenter.putFriend(mFriend)
        mPresenter.loadLayout()
        mPresenter.loadBalance()

        // The parking request carries the position, so only the blue zone flow asks for it.
        if (mResumeType == ResumeType.BLUEZONE && Constants.REQUIRES_LOCATION)
            mLocationHelper.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Same condition as in onCreate, so stop is only called on a helper that was started.
        if (mResumeType == ResumeType.BLUEZONE && Constants.REQUIRES_LOCATION)
            mLocationHelper.stop()
        mPresenter.detachView()
    }

    override fun setPresenter() {
        // The presenter is created lazily from the launch extras.
    }

    private fun setSwipeRefresh() {
        // Only a loading indicator: pulling never starts a reload.
        resumeSwipeRefresh.isEnabled = false
    }

    private fun setListeners() {
        // Each click only forwards to the presenter, which decides what the choice means.
        resumeConfirmBtn.setOnClickListener { mPresenter.onSelectedPaymentClick() }
        resumePaymentCardLl.setOnClickListener { mPresenter.onCreditCardClick() }
        resumePaymentBalanceLl.setOnClickListener { mPresenter.onUseBalanceClick() }
        resumePaymentCadLl.setOnClickListener { mPresenter.onUseCadClick() }
        resumePaymentValidateCardLl.setOnClickListener { mPresenter.onValidateCardClick() }
    }

    override fun displayLayout(resumeType: ResumeType) {
        // Header, title and button take their look from the ResumeType's resource ids.
        resumeHeaderLl.setBackgroundColor(resumeType.getColor(this))
        resumeTitleTv.text = resumeType.getTitle(this)
        resumeConfirmBtn.text = resumeType.getButtonText(this)
        resumeConfirmBtn.setBackgroundColor(resumeType.getButtonColor(this))

        // CADs pay only for parking.
        resumePaymentCadLl.setVisible(false)

        when (resumeType) {
            ResumeType.PRODUCT -> {
                // A missing quantity or price extra falls back to 1 and 0f. The adapter keeps them
                // as mQuantity and mPrice, which getProductData sends later.
                mProductAdapter = ResumeProductAdapter(this,
                        intent.getIntExtra(EXTRA_RESUME_QUANTITY, 1),
                        intent.getFloatExtra(EXTRA_RESUME_PRICE, 0f))
                resumeRv.setup(mProductAdapter!!)
            }
            ResumeType.GOODAPCAP -> {
                mGoodApcapAdapter = ResumeGoodApcapAdapter(this,
                        intent.getIntExtra(EXTRA_RESUME_QUANTITY, 1),
                        intent.getFloatExtra(EXTRA_RESUME_PRICE, 0f))
                resumeRv.setup(mGoodApcapAdapter!!)
            }
            ResumeType.ZEP -> {
                mZepAdapter = ResumeZepAdapter(this,
                        intent.getIntExtra(EXTRA_RESUME_QUANTITY, 1),
                        intent.getFloatExtra(EXTRA_RESUME_PRICE, 0f))
                resumeRv.setup(mZepAdapter!!)
            }
            ResumeType.INSURANCE -> {
                @Suppress("UNCHECKED_CAST")
                val items = intent.getSerializableExtra(EXTRA_RESUME_INSURANCE_ITEMS) as List<InsuranceItemModel>
                // Clicks on the terms open the term page for the key passed to createTermActivity.
                mInsuranceAdapter = ResumeInsuranceAdapter(this, items, object : ResumeInsuranceAdapter.OnAction {
                    override fun onTermsClick() {
                        startActivity(createTermActivity("termos_compra_seguro"))
                    }
                })
                resumeRv.setup(mInsuranceAdapter!!)
            }
            ResumeType.CAD -> {
                val item = intent.getSerializableExtra(EXTRA_RESUME_CAD_ITEM) as CadItemModel
                mCadAdapter = ResumeCadAdapter(this, item, object : ResumeCadAdapter.OnAction {
                    override fun onQuantityChanged(quantity: Int) {
                        // Each quantity change is forwarded to the presenter as it happens.
                        mPresenter.onCadItemQuantityChanged(quantity)
                    }
                })
                resumeRv.setup(mCadAdapter!!)
            }
            ResumeType.BLUEZONE -> {
                val vehicle = intent.getSerializableExtra(EXTRA_RESUME_VEHICLE) as VehicleResponse
                // The adapter gets the vehicle and parking value from the extras. Its mRules and
                // mTotal are read back later.
                mBlueZoneAdapter = ResumeBlueZoneAdapter(this,
                        vehicle,
                        intent.getFloatExtra(EXTRA_RESUME_PRICE, 0f),
                        object : ResumeBlueZoneAdapter.OnAction {
                            // Row clicks are passed straight to the presenter.
                            override fun onAddCadClick() {
                                mPresenter.onAddCadClick()
                            }

                            override fun onProductClick(rules: List<RulesResponse>) {
                                mPresenter.onProductClick(rules)
                            }

                            override fun onRuleClick(rules: List<RulesResponse>) {
                                mPresenter.onRuleClick(rules)
                            }
                        })
                resumeRv.setup(mBlueZoneAdapter!!)

                // The rules are handed over only after mBlueZoneAdapter is set. setRules writes
                // through mBlueZoneAdapter?., so rules given back before this point would be
                // dropped.
                @Suppress("UNCHECKED_CAST")
                val rules = intent.getSerializableExtra(EXTRA_RESUME_RULES) as List<RulesResponse>
                mPresenter.onRulesReceived(rules)
            }
        }
    }

    override fun displayCardPayment(card: CreditCardResponse) {
        // The flag icon shows only when the card has a brand name, which
        // getCreditCardFlagResourceByName maps to a drawable. The text keeps the last four digits
        // of the number with spaces removed, so "1234 5678 9012 3456" shows as 3456.
        resumeSelectedPaymentIv.setVisible(card.bandeiraCartao != null)
        card.bandeiraCartao?.let {
            resumeSelectedPaymentIv.setImageResource(it.getCreditCardFlagResourceByName())
        }
        // Card type 2 is credit; any other value is debit.
        resumeSelectedPaymentTv.text = "${getString(R.string.masked_card, card.numeroCartao?.withoutSpaces()?.takeLast(4))} | " +
                getString(if (card.tipoCartao == 2) R.string.card_credit else R.string.card_debit)
    }

    override fun displayBalancePayment(balance: Float) {
        resumeSelectedPaymentIv.setVisible(false)
        // The formatted amount is inserted into a resource run through fromHtml, so markup in that
        // string is rendered.
        resumeSelectedPaymentTv.text = getString(R.string.resume_balance, balance.formatCurrencyBRL()).fromHtml()
    }

    override fun displayCadBalancePayment(balance: Int) {
        resumeSelectedPaymentIv.setVisible(false)
        // The CAD count is shown as a plain integer in the same text the CAD payment row uses.
        resumeSelectedPaymentTv.text = getString(R.string.item_resume_bluezone_cad, balance.toString())
    }

    override fun clearPayment() {
        resumeSelectedPaymentIv.setVisible(false)
        resumeSelectedPaymentTv.text = getString(R.string.product_payment_not_selected)
    }

    override fun displayBalance(balance: CadsResponse, resumeType: ResumeType) {
        // Stored so updateBalanceOptions and later displayOtherPayments calls see it. The blue
        // zone adapter gets it too; for other types the ?. skips that step.
        mBalance = balance
        mBlueZoneAdapter?.mZonaAzulBalance = balance
        updateBalanceOptions()
    }

    override fun displayOtherPayments(visible: Boolean) {
        // Stored so a later displayBalance keeps this choice. Both methods end in
        // updateBalanceOptions, so their order does not matter.
        mOtherPaymentsVisible = visible
        updateBalanceOptions()
    }

    /**
     * The balance option shows while the wallet has money, and the CAD option only for parking
     * while CADs are left; displayOtherPayments(false) hides both.
     */
    private fun updateBalanceOptions() {
        // For example, saldo 12.5 and 0 CADs on a parking order with other payments visible shows
        // the balance row and hides the CAD row. With no balance yet, both values read as zero and
        // both rows hide.
        val saldo = mBalance?.carteira?.saldo ?: 0f
        val cads = mBalance?.cads?.cad ?: 0

        resumePaymentBalanceTv.text = getString(R.string.resume_balance, saldo.formatCurrencyBRL()).fromHtml()
        resumePaymentBalanceLl.setVisible(mOtherPaymentsVisible && saldo != 0f)

        resumePaymentCadTv.text = getString(R.string.item_resume_bluezone_cad, cads.toString())
        resumePaymentCadLl.setVisible(mOtherPaymentsVisible && mResumeType == ResumeType.BLUEZONE && cads != 0)
    }

    override fun getProductData() {
        // Acts only in the product flow, the one with a product adapter. Price and quantity are
        // read from the adapter, so they match what it shows.
        mProductAdapter?.let {
            mPresenter.requestProduct(intent.getStringExtra(EXTRA_PRODUCT_NAME) ?: "", it.mPrice, it.mQuantity)
        }
    }

    override fun getGoodApcapData() {
        // Like getProductData, each of these pull methods does nothing unless its type's adapter
        // was built in displayLayout.
        mGoodApcapAdapter?.let { mPresenter.requestGoodApcap(it.mPrice, it.mQuantity) }
    }

    override fun getZepData() {
        mZepAdapter?.let { mPresenter.requestZep(it.mPrice, it.mQuantity) }
    }

    override fun getInsuranceData() {
        mInsuranceAdapter?.let { mPresenter.requestInsurance(it.items) }
    }

    override fun getCadData() {
        mCadAdapter?.let { mPresenter.requestCad(it.getItem()) }
    }

    /**
     * The stored device id identifies the phone on the parking request.
     */
    override fun getBlueZoneData() {
        // Read from the intent again rather than from the adapter. Also reached from the
        // phone-state grant callback.
        val vehicle = intent.getSerializableExtra(EXTRA_RESUME_VEHICLE) as VehicleResponse
        mBlueZoneAdapter?.let {
            mPresenter.requestBlueZone(vehicle, it.mRules, PreferencesHelper.getInstance().prefImei ?: "")
        }
    }

    /**
     * Parking is counted in CADs; every other type in money, read from the adapter after any
     * quantity change.
     */
    override fun getTotalToCompare(resumeType: ResumeType) {
        when (resumeType) {
            ResumeType.PRODUCT -> mProductAdapter?.let { mPresenter.compareTotalToBalance(it.total) }
            ResumeType.GOODAPCAP -> mGoodApcapAdapter?.let { mPresenter.compareTotalToBalance(it.getTotal()) }
            ResumeType.ZEP -> mZepAdapter?.let { mPresenter.compareTotalToBalance(it.total) }
            ResumeType.INSURANCE -> mInsuranceAdapter?.let { mPresenter.compareTotalToBalance(it.total) }
            ResumeType.CAD -> mCadAdapter?.let { mPresenter.compareTotalToBalance(it.getTotal()) }
            // The blue zone adapter's mTotal is passed even when the adapter is null, which is why
            // compareCadTotalToBalance takes Int?. The money branches skip the call instead.
            ResumeType.BLUEZONE -> mPresenter.compareCadTotalToBalance(mBlueZoneAdapter?.mTotal)
        }
    }

    override fun getCardCvv(showFourthDigit: Boolean) {
        // The showFourthDigit flag goes straight to the dialog, and the entered code is handed to
        // setCardCvv.
        CardSecurityCodeDialog(this, showFourthDigit, false, object : CardSecurityCodeDialog.CardSecurityOnClickListener {
            override fun onClickOk(cvv: String) {
                mPresenter.setCardCvv(cvv)
            }
        }).apply {
            // Opens the soft keyboard together with the dialog, so the code can be typed at once.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }.show()
    }

    /**
     * Confirming runs the purchase; the dialog closes itself when the loading ends.
     */
    override fun displayConfirmationDialog(resumeType: ResumeType, paymentItem: List<ListItemModel>,
                                           name: String?, cpf: String?) {
        // The buyer's name, CPF and the order title lead, and the presenter's payment rows follow.
        val items = mutableListOf(
                ListItemModel("Nome:", name),
                ListItemModel("CPF:", cpf),
                ListItemModel("Produto:", resumeType.getTitle(this)))
        items.addAll(paymentItem)

        // Any dialog still held is dismissed first, so only one confirmation is open at a time.
        mConfirmationDialog?.dismiss()
        mConfirmationDialog = ListDialog(this, items, object : ListDialog.OnItemListener {
            override fun onConfirmClick() {
                mPresenter.onButtonClick()
            }
        })
        mConfirmationDialog?.show()
    }

    override fun finishActivityWithSuccess(resumeType: ResumeType, info: ResumeInfoModel,
                                           parkRequest: ParkSingleRequest?) {
        // Used as an expression, this when must cover every ResumeType, so a new type does not
        // compile until it is mapped here.
        val successType = when (resumeType) {
            ResumeType.GOODAPCAP -> SuccessType.GOODAPCAP
            ResumeType.ZEP -> SuccessType.ZEPBUY
            ResumeType.PRODUCT -> SuccessType.PRODUCT
            ResumeType.BLUEZONE -> SuccessType.PARKING
            ResumeType.INSURANCE -> SuccessType.INSURANCE
            ResumeType.CAD -> SuccessType.CAD
        }
        // The last argument is true only when a friend extra came in. finish removes the paid
        // summary from the back stack.
        startActivity(createSuccessActivityIntent(successType, info, parkRequest, mFriend != null))
        finish()
    }

    override fun displaySnack(msg: String?) {
        // A null message falls back to the generic error text.
        Snackbar.make(resumeCoordinator, msg ?: getString(R.string.snack_error_msg), Snackbar.LENGTH_LONG).show()
    }

    override fun setRules(rules: List<RulesResponse>) {
        // Only the blue zone adapter keeps rules, so in other flows this does nothing.
        mBlueZoneAdapter?.mRules = rules
    }

    override fun openUrl(url: String) {
        startActivityWithUrl(url)
    }

    override fun openRuleDialog(rules: List<RulesResponse>) {
        // Both rule dialogs hand the edited list back through onRulesReceived, the same entry the
        // intent's rules used in displayLayout.
        RulesDialog(this, rules, object : RulesDialog.DialogListener {
            override fun onClickOkay(rules: List<RulesResponse>) {
                mPresenter.onRulesReceived(rules)
            }
        }).show()
    }

    override fun openProductDialog(rules: List<RulesResponse>) {
        TimeDialog(this, rules, object : TimeDialog.DialogListener {
            override fun onClickOkay(rules: List<RulesResponse>) {
                mPresenter.onRulesReceived(rules)
            }
        }).show()
    }

    override fun openSelectCard(usingBalance: Boolean) {
        // usingBalance picks which PreviousActivity value the cards screen is told. Its answer
        // comes back in onActivityResult under REQUEST_CARD.
        val from = if (usingBalance) PreviousActivity.RESUMECOMPLETE else PreviousActivity.RESUMEPAYMENT
        startActivityForResult(createCardsActivityIntent(from), REQUEST_CARD)
    }

    override fun openValidateCardActivity() {
        // Here and in openAddCadActivity, the result of any kind triggers loadBalance in
        // onActivityResult.
        startActivityForResult(createValidateActivityIntent(), REQUEST_VALIDATE_CARD)
    }

    override fun openAddCadActivity() {
        startActivityForResult(createBuyCadIntent(), REQUEST_ADD_CAD)
    }

    /**
     * The picked hour goes on the request before the parking is confirmed.
     */
    override fun displayPickTimeDialog(request: ParkSingleRequest,
                                       confirmResponse: ConfirmAndBuyResponse) {
        // A null horarios list becomes an empty one, so the dialog always gets a list.
        PickTimeDialog(this, confirmResponse.mensagem, confirmResponse.horarios ?: listOf(),
                object : PickTimeDialog.OnItemListener {
                    override fun onYesClick(selected: Int) {
                        // The hour is written into the same request object that onConfirmedParking
                        // then receives.
                        request.horaAtivacao = selected
                        mPresenter.onConfirmedParking(request, confirmResponse)
                    }
                }).show()
    }

    override fun displayConfirmDialog(request: ParkSingleRequest, confirmResponse: ConfirmAndBuyResponse) {
        // Same confirmation path as the time picker, but the request goes on unchanged.
        ConfirmParkingDialog(this, confirmResponse.mensagem, request,
                object : ConfirmParkingDialog.ConfirmParkingAction {
                    override fun onYesClick() {
                        mPresenter.onConfirmedParking(request, confirmResponse)
                    }
                }).show()
    }

    override fun createAlarms(vehicle: VehicleResponse, items: List<AlarmRequest>) {
        // Hands the activity back as the Context the presenter needs for the alarms.
        mPresenter.createAlarms(this, vehicle, items)
    }

    override fun displayError(msg: String?) {
        Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_LONG).show()
    }

    override fun displayLoading(loading: Boolean) {
        // The refresh view is enabled only while loading, so it shows progress without ever
        // accepting a pull.
        resumeSwipeRefresh.isEnabled = loading
        resumeSwipeRefresh.isRefreshing = loading
        resumeConfirmBtn.setLoading(loading)
        mConfirmationDialog?.displayLoading(loading)
        // Dropping the reference means the next confirmation has no stale dialog to dismiss.
        if (!loading) mConfirmationDialog = null
    }

    override fun displayTimeOutDialog(product: String?) {
        GenericDialog(
                this,
                getString(R.string.attention),
                getString(R.string.network_error_timeout),
                false,
                getString(R.string.try_again_later),
                getString(R.string.cancel),
                object : GenericDialog.OnClickListener {
                    override fun okClicked() {
                        // The purchase may still have gone through, so the extract of the product
                        // is opened.
                        startActivity(createExtractIntent(product = product))
                    }
                },
                null,
                false
        ).show()
    }

    override fun displayDebitError() {
        // No listener is passed, so closing it leads nowhere else.
        GenericDialog(
                this,
                getString(R.string.attention),
                getString(R.string.card_is_debit_dialog_description),
                false,
                getString(R.string.prod_info_ok_button),
                ""
        ).show()
    }

    /**
     * The phone state explanation is shown first until the permission has been accepted once.
     */
    override fun dispatchPermissions() {
        if (PreferencesHelper.getInstance().getAcceptedPermission(Manifest.permission.READ_PHONE_STATE)) {
            // The permission was accepted once before, so the system is asked directly.
            mPhoneStateDispatcher.dispatchPermissions()
        } else {
            GenericDialog(
                    this,
                    getString(R.string.permission_title),
                    getString(R.string.permission_phone_state),
                    onClickListener = object : GenericDialog.OnClickListener {
                        override fun okClicked() {
                            // The system prompt follows only after the explanation is
                            // acknowledged.
                            mPhoneStateDispatcher.dispatchPermissions()
                        }
                    }
            ).show()
        }
    }

    override fun displayAlert(msg: String) {
        // ResumeAlertConfigurer sets up the alert's content from the message.
        alert(ResumeAlertConfigurer(msg)).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Phone-state results go to their dispatcher. Other codes reach the location helper only
        // in the flow that built it, and super always runs after.
        if (requestCode == REQUEST_PHONE_STATE) {
            mPhoneStateDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (mResumeType == ResumeType.BLUEZONE && Constants.REQUIRES_LOCATION) {
            mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // The cards screen answers RESULT_OK only with a picked card.
            REQUEST_CARD -> if (resultCode == Activity.RESULT_OK) {
                // This key must match the one the cards screen writes. The nullable cast turns a
                // missing extra into null, and then nothing is sent.
                val card = data?.getSerializableExtra("br.com.ideamaker.apcapsp.EXTRA_CARD") as CreditCardResponse?
                card?.let { mPresenter.receivedPayment(SelectedPayment.CARD, it) }
            }
            // Buying CADs or validating a card changes the balance, whatever the result.
            REQUEST_ADD_CAD, REQUEST_VALIDATE_CARD -> mPresenter.loadBalance()
        }
    }
}
