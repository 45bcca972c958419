/*
 * Declares the contract between the registration screen and its presenter. The presenter takes
 * each step's field values, CPF lookups and the entered code, and returns the user through
 * getUser. The view shows pages, loading state, dialogs and navigation when told to.
 */
package br.com.telvazo.apcap.ui.register

import br.com.telvazo.apcap.data.remote.models.response.UserDataByCpfResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface RegisterContract {

    interface View : BaseView<Presenter> {

        fun displayFragment(position: Int)
        fun displayloading(loading: Boolean)
        fun onUserDataAvailable(userData: UserDataByCpfResponse?)
        fun displayExistingUser(cpf: String?)
        fun displaySuccess()
        fun displayErrorDialog(message: String?)
        fun displayCodeDialog()
        fun showHomeActivity()
        fun displaySmsError(message: String)
        fun showError(message: String)
    }

    interface Presenter : BasePresenter<View> {

        fun getFragment(position: Int)
        fun getUserDataByCpf(cpf: String)
        fun setUserDatasFirstStep(name: String?, cpf: String?, birthDate: String?, gender: String?)
        fun setUserDatasSecondStep(email: String?, phone: String?, cep: String?, street: String?, number: String?,
                                   complement: String?, neightboorhood: String?, city: String?, state: String?)
        /**
         * code defaults to null, so a caller may submit the password alone, as RegisterActivity
         * does.
         */
        fun setUserDatasThirdStep(password: String?,  code: String? = null)
        fun getUser(): UserResponse
        fun okayModalClicked()
        fun onSendCodeClick(code: String)
    }
}
