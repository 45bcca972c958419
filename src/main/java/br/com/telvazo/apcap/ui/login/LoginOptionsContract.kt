/*
 * Declares the MVP pair for the login options screen. The presenter receives user actions such as
 * sign-in, CPF checks, permission requests and QR code reads. It drives the view back through
 * navigation, loading, error and field-setting calls. The view is tied to its presenter through
 * BaseView's type parameter.
 */
package br.com.telvazo.apcap.ui.login

import android.content.Context

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface LoginOptionsContract {

    interface View : BaseView<Presenter> {
        fun startHomeActivity()
        fun showError(message: String)
        fun showLoading(loading: Boolean)
        fun startRegisterActivity(cpf: String?)
        fun startForgotPasswordActivity()
        fun displayPermissionDialog()
        fun dispatchPermissions()
        fun startQuestionsActivity()
        fun setupAsSecondScreen()
        fun setCPFonTextField(cpf: String?)
        fun displayErrorDialog(message: String?)

    }

    interface Presenter : BasePresenter<View> {
        fun askPermission(code: String)
        fun checkCpf(cpf: String)

        fun onSignInButtonClicked(cpf: String, password: String)
        fun onRegisterButtonClicked()
        fun onForgotPasswordClicked()
        fun onQuestionsButtonClicked()
        fun qrCodeRead(code: String, context: Context)
    }
}
