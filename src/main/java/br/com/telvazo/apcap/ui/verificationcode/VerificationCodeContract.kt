/*
 * Defines the two-way contract between the verification-code screen and its presenter. The view
 * forwards user actions and resume events, and the presenter answers by calling the view's display
 * and navigation methods.
 */
package br.com.telvazo.apcap.ui.verificationcode

import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

interface VerificationCodeContract {

  interface Presenter : BasePresenter<View> {
    fun sendCode()
    fun onNextButtonPressed(code: String?)
    fun loadUserInfos()
    /**
     * The activity reads cpf from here when it opens the new-password screen.
     */
    var cpf: String
    var isPhone: Boolean
    fun onCallCenterClick()
    fun onCallCenterAction(isCellphone: Boolean)
    fun onActivityResumed()
  }

  interface View : BaseView<Presenter> {
    fun openNewPassword()
    fun showError(message: String?)
    fun displayLoading(loading: Boolean)
    fun displayText(text: String, isPhone: Boolean)
    fun openDial()
    fun openEmail()
    fun openPhoneEmailDialog()
    fun setupWebAttendance(attendance: AtendimentoWeb?)
  }
}
