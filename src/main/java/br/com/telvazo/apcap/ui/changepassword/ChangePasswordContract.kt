/*
 * Defines the MVP pair for the password-change screen: the view shows loading, errors and a
 * success dialog, and the presenter receives the three entered passwords.
 */
package br.com.telvazo.apcap.ui.changepassword

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface ChangePasswordContract {
    interface View : BaseView<Presenter> {
        fun displayLoading(loading: Boolean)

        fun displayError(msg: String?)

        fun displaySuccessDialog()
    }

    interface Presenter : BasePresenter<View> {
        fun onClickConfirm(oldPass: String, newPass: String, confirmPass: String)
    }
}
