/*
 * Collects a control number, a security code and an optional auth code, then sends them with an
 * optional chosen friend to CardDataSource.verifyCard and routes the outcome to the attached view.
 * receivedValues merges values that may arrive over several calls. Once both number and security
 * code are held, it either asks the view for an auth code or starts validation. validateCoupon
 * blocks repeat requests while one is pending, and both success and error wipe every held value
 * and the text fields. attachView must come first, since every view call is skipped while view is
 * null, and detachView disposes pending requests.
 */
package br.com.telvazo.apcap.ui.home.fragments.qrcode

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.data.remote.datasources.CardDataSource
import br.com.telvazo.apcap.data.remote.models.request.CardRequest
import br.com.telvazo.apcap.ui.validate.ValidateContract
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class ValidatePresenter : ValidateContract.Presenter {

    private var view: ValidateContract.View? = null

    /**
     *
     * Auxiliary variable to control double click when getting data from datasources.
     *
     */
    private var isLoading = false

    private var securityCode: String? = null

    private var codeNumber: String? = null

    private var authCode: String? = null

    private var friend: FriendModel? = null

    /**
     *
     * Variable used to dispose all requests when the view is detached.
     *
     */
    private var compositeDisposable = CompositeDisposable()

    override fun onCreate() {
        val appConfig = PreferencesHelper.getInstance().appConfig
        // appConfig.validar is a nullable Boolean, so the message shows only for an explicit
        // false; null counts as validation allowed.
        if (appConfig.validar == false) {
            view?.displayValidateMessage(appConfig.textoValidar)
        }
    }

    override fun onClickSecurityCode() {
        view?.openSecurityCodeActivity()
    }

    override fun onClickControlNumber() {
        view?.openNumberControlActivity()
    }

    /**
     * A null argument keeps the value already stored, so the number can arrive in one call and the
     * security code in a later one, and validation starts on whichever call completes the pair.
     */
    override fun receivedValues(number: String?, security: String?, auth: String?) {

        number?.let {
            this.codeNumber = number
        }
        security?.let {
            this.securityCode = security
        }
        auth?.let {
            this.authCode = auth
        }

        if (securityCode != null && codeNumber != null) {
            // The auth step applies only when autenticaValidar is exactly true; a later
            // receivedValues call carrying the auth code then passes this check and reaches
            // validateCoupon.
            if (PreferencesHelper.getInstance().appConfig.autenticaValidar == true && authCode == null) {
                view?.openAuthCodeActivity()
            }
            else {
                validateCoupon()
            }
        }
    }

    override fun askPermission(code: String) {
        // The permission flow runs when validar is true or null, which is the opposite case of the
        // message shown in onCreate.
        if (PreferencesHelper.getInstance().appConfig.validar != false) {
            if (PreferencesHelper.getInstance().getAcceptedPermission(code)) {
                view?.dispatchPermissions()
            }
            else {
                view?.displayPermissionDialog()
            }
        }
    }

    override fun onCheckBuyToFriend(checked: Boolean) {
        if (checked) {
            view?.openFriendSelection()
        }
        else {
            friend = null
            view?.displayFriend(friend)
        }
    }

    override fun onFriendChosen(friend: FriendModel?) {
        this.friend = friend
        view?.displayFriend(this.friend)
    }

    override fun validateCoupon() {
        val flavor = Constants.getFlavorProduct()
        // The request is built from the fields as they are at call time, before the loading check,
        // so values that arrive later are not included in a request already in flight.
        val request = CardRequest(flavor, codeNumber, securityCode, authCode, friend?.toRequest())
        // While a request is pending, further calls, such as a double tap, return without sending
        // anything.
        if (!isLoading) {
            isLoading = true
            view?.displayLoading(true)
            compositeDisposable.add(
                    singleSubscribe(
                            CardDataSource.verifyCard(request),
                            { response ->
                                isLoading = false
                                // Clearing before the result is shown means the next scan has to
                                // supply the number and security code again.
                                clear()
                                view?.displayLoading(false)
                                // Only the deeplink "validarqr" selects the alert icon and passes
                                // true, and onClickOk treats that same value as a no-op; any other
                                // deeplink gets the green check.
                                val isQrRead = (response.deeplink == "validarqr")
                                view?.displaySuccess(
                                        response.titulo,
                                        response.mensagem,
                                        response.tituloBotao,
                                        response.deeplink,
                                        response.produto,
                                        if (isQrRead)
                                            R.drawable.ic_placeholder_alert
                                        else
                                            R.drawable.ic_check_green,
                                        isQrRead)
                            },
                            { error ->
                                isLoading = false
                                clear()
                                view?.displayLoading(false)
                                view?.displayError(error.message)
                            }
                    )
            )
        }
    }

    private fun clear() {
        friend = null
        codeNumber = null
        securityCode = null
        authCode = null
        view?.clearTextFields()
    }

    override fun onClickOk(deeplink: String, product: String) {

        // Any unknown deeplink falls back to opening the coupon, the same as "titulos".
        when(deeplink) {
            "titulos" -> view?.openCoupon(product)
            "extrato" -> view?.openExtract(product)
            "checkout" -> view?.openHomeWithIndication(openWithBalance = true)
            "validarqr" -> {}
            else -> view?.openCoupon(product)
        }

    }

    override fun attachView(mvpView: ValidateContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // Pending requests are cancelled here, so their callbacks cannot touch a view that has
        // already been removed.
        compositeDisposable.dispose()
        view = null
    }

}
