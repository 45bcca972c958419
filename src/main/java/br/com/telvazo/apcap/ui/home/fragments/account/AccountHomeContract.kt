/*
 * Declares the account screen's view and presenter: the view handles login navigation, errors,
 * loading, permissions and the profile image, and the presenter starts these.
 */
package br.com.telvazo.apcap.ui.home.fragments.account

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

import java.io.File

interface AccountHomeContract {

    interface View : BaseView<Presenter> {

        fun openLogin()
        fun displayError(msg: String?)
        fun displayLoading(showLoading: Boolean)
        fun displayPermissionDialog()
        fun dispatchPermissions()
        fun displayImage()
    }

    interface Presenter : BasePresenter<View> {

        fun changeImage(file: File?)
        fun getTopics()
        /**
         * code names the permission whose earlier acceptance is checked.
         */
        fun askPermission(code: String)
    }
}
