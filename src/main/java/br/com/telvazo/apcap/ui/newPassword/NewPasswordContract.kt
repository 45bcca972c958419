/*
 * Contract for the new-password screen: the presenter carries the code and CPF and handles
 * password creation and login, reporting back only through the view's loading, error, success and
 * home-navigation calls.
 */
package br.com.telvazo.apcap.ui.newPassword

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface NewPasswordContract {

    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)
        fun showError(message: String?)
        fun displaySuccess()
        fun startHomeActivity()
    }

    interface Presenter : BasePresenter<View> {
        var codigo: Int
        var cpf: String

        fun createNewPassword(password: String)
        fun login(password: String)
    }
}
