/*
 * Defines the two sides of the order summary screen: the presenter takes user actions and
 * lifecycle calls, and the view displays results, opens dialogs and screens, and hands data back.
 * Several exchanges are round trips. The presenter calls a get method such as getProductData or
 * getTotalToCompare, and the view answers through the matching request or compare method.
 * getCardCvv ends in setCardCvv, and the View's createAlarms calls the presenter's version with a
 * Context.
 */
package br.com.telvazo.apcap.ui.resume

import android.content.Context
import android.location.Location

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
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ResumeContract {
    interface Presenter : BasePresenter<ResumeContract.View> {
        fun onButtonClick()
        /**
         * ResumeActivity calls this before loadLayout and loadBalance, and the friend may be null.
         */
        fun putFriend(friend: FriendModel?)
        fun requestProduct(product: String, price: Float, quantity: Int)
        fun updateLocation(location: Location?)
        fun requestCad(cad: CadItemModel)
        fun requestInsurance(items: List<InsuranceItemModel>)
        fun requestZep(price: Float, quantity: Int)
        fun requestGoodApcap(price: Float, quantity: Int)
        /**
         * The payment argument defaults to null. With CARD, the activity passes the picked
         * CreditCardResponse.
         */
        fun receivedPayment(selectedPayment: SelectedPayment, payment: Any? = null)
        fun onValidateCardClick()
        fun onSelectedPaymentClick()
        fun loadBalance()
        fun loadLayout()
        fun setCardCvv(cvv: String)
        /**
         * Receives money totals from the adapters of every type except BLUEZONE.
         */
        fun compareTotalToBalance(total: Float)
        /**
         * Nullable because the view passes the blue zone adapter's CAD total even when that
         * adapter is null.
         */
        fun compareCadTotalToBalance(total: Int?)
        fun onUseBalanceClick()
        fun onUseCadClick()
        fun onAddCadClick()
        fun onCreditCardClick()
        fun onCadItemQuantityChanged(quantity: Int)
        /**
         * The view supplies the stored device id as imei.
         */
        fun requestBlueZone(vehicle: VehicleResponse, rules: List<RulesResponse>, imei: String)
        fun onConfirmedParking(request: ParkSingleRequest, confirmResponse: ConfirmAndBuyResponse)
        /**
         * Needs a Context, which the view supplies from its own createAlarms.
         */
        fun createAlarms(context: Context, vehicle: VehicleResponse, items: List<AlarmRequest>)
        fun onRuleClick(rules: List<RulesResponse>)
        /**
         * Receives the rules from the launch extras and from both rule dialogs.
         */
        fun onRulesReceived(rules: List<RulesResponse>)
        fun onProductClick(rules: List<RulesResponse>)
    }

    interface View : BaseView<ResumeContract.Presenter> {
        fun displayLayout(resumeType: ResumeType)
        fun displayCardPayment(card: CreditCardResponse)
        /**
         * These get methods read the current adapter and answer by calling the matching presenter
         * request. Each does nothing when its adapter is absent.
         */
        fun getProductData()
        fun getGoodApcapData()
        fun getZepData()
        fun getInsuranceData()
        fun getTotalToCompare(resumeType: ResumeType)
        fun getCadData()
        /**
         * The flag is passed to the CVV dialog as showFourthDigit.
         */
        fun getCardCvv(showFourthDigit: Boolean)
        fun getBlueZoneData()
        /**
         * paymentItem rows are listed after the name, CPF and title rows.
         */
        fun displayConfirmationDialog(resumeType: ResumeType, paymentItem: List<ListItemModel>,
                                      name: String?, cpf: String?)
        fun finishActivityWithSuccess(resumeType: ResumeType, info: ResumeInfoModel,
                                      parkRequest: ParkSingleRequest?)
        fun displaySnack(msg: String?)
        fun displayBalance(balance: CadsResponse, resumeType: ResumeType)
        fun displayBalancePayment(balance: Float)
        fun displayCadBalancePayment(balance: Int)
        fun setRules(rules: List<RulesResponse>)
        fun openUrl(url: String)
        fun openRuleDialog(rules: List<RulesResponse>)
        fun openProductDialog(rules: List<RulesResponse>)
        fun clearPayment()
        fun openSelectCard(usingBalance: Boolean)
        fun openValidateCardActivity()
        fun openAddCadActivity()
        fun displayPickTimeDialog(request: ParkSingleRequest,
                                  confirmResponse: ConfirmAndBuyResponse)
        fun createAlarms(vehicle: VehicleResponse, items: List<AlarmRequest>)
        /**
         * false hides the balance and CAD payment options, whatever the balance.
         */
        fun displayOtherPayments(visible: Boolean)
        fun displayError(msg: String?)
        fun displayLoading(loading: Boolean)
        fun displayTimeOutDialog(product: String?)
        fun displayDebitError()
        fun dispatchPermissions()
        fun displayConfirmDialog(request: ParkSingleRequest, confirmResponse: ConfirmAndBuyResponse)
        fun displayAlert(msg: String)
    }
}
