/*
 * Declares the contract between the validation screen and its presenter. The presenter receives
 * user events such as clicks, entered values, friend choice and permission requests, and answers
 * through the View methods, which either navigate to another screen or show an error, loading
 * state, message, chosen friend or result.
 */
package br.com.telvazo.apcap.ui.validate

import br.com.telvazo.apcap.data.local.models.FriendModel
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ValidateContract {

    interface View : BaseView<Presenter> {
        fun openNumberControlActivity()
        fun openSecurityCodeActivity()
        fun openAuthCodeActivity()
        fun openExtract(product: String?)
        fun openCoupon(product: String?)
        fun openFriendSelection()

        fun dispatchPermissions()
        fun displayError(message: String?)
        fun displayLoading(loading: Boolean)
        fun displayValidateMessage(text: String?)
        fun displayFriend(friendModel: FriendModel?)
        /**
         * Carries everything the success display needs at once: texts, an optional deeplink and
         * product, a drawable resource and whether to tint it red.
         */
        fun displaySuccess(title: String?, message: String?, btnTitle: String?,
                           deeplink: String?, product: String?,
                           imageRes: Int, useRedColorFilter: Boolean)
        fun displayPermissionDialog()

        fun openHomeWithIndication(openWithBalance: Boolean)
        fun clearTextFields()
    }

    interface Presenter: BasePresenter<View> {
        fun onCreate()
        /**
         * The null defaults let a caller pass only the values it has, by name, and leave the
         * others unset.
         */
        fun receivedValues(number: String? = null, security: String? = null, auth: String? = null)
        fun onClickControlNumber()
        fun onClickSecurityCode()
        fun validateCoupon()
        fun askPermission(code: String)
        fun onFriendChosen(friend: FriendModel?)
        fun onCheckBuyToFriend(checked: Boolean)
        /**
         * The deeplink and product here are non-null, while the ones passed to displaySuccess may
         * be null.
         */
        fun onClickOk(deeplink: String, product: String)
    }

}
