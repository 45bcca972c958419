/*
 * Drives the verification-code step of a password reset for one CPF, using isPhone to choose
 * between phone and email. The view attaches first. Then loadUserInfos fetches the contact to
 * display, sendCode asks the server to send a code, and onNextButtonPressed checks the typed code,
 * opening the new-password screen only on success. Every request is added to one
 * CompositeDisposable, which detachView disposes before dropping the view. All view calls go
 * through a nullable reference, so callbacks arriving after detach touch nothing.
 */
package br.com.telvazo.apcap.ui.verificationcode

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.CpfDataSource
import br.com.telvazo.apcap.data.remote.models.request.ForgotPasswordRequest
import br.com.telvazo.apcap.data.remote.models.request.ValidateCodeForgotPasswordRequest
import br.com.telvazo.apcap.data.remote.models.response.AtendimentoWeb
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.TextMask
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class VerificationCodePresenter(override var isPhone: Boolean, override var cpf: String): VerificationCodeContract.Presenter {

    private var view: VerificationCodeContract.View? = null
    private var mCompositeDisposable = CompositeDisposable()
    /**
     * Set while a user-info lookup is in flight, so repeated loadUserInfos calls do not start a
     * second request; it is cleared on both success and error.
     */
    private var checkingCpf = false

    private var attendance: AtendimentoWeb? = null

    override fun attachView(mvpView: VerificationCodeContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // Disposing cancels pending requests before the view is released.
        mCompositeDisposable.dispose()
        view = null
    }

    override fun sendCode() {
        view?.displayLoading(true)
        // email and celular are always opposite, so exactly one channel is requested.
        mCompositeDisposable.add(AuthRepository.forgotPassword(ForgotPasswordRequest(
                cpf = this.cpf,
                email = !isPhone,
                celular = isPhone
        )).singleSubscribe({
            view?.displayLoading(false)
        }, {
            //TODO treat error
            view?.displayLoading(false)
            view?.showError(it.message)
        }))
    }

    override fun loadUserInfos() {
        if (!checkingCpf) {
            checkingCpf = true
            // The lookup uses the unmasked CPF, while sendCode and the validation request send cpf
            // as stored.
            mCompositeDisposable.add(CpfDataSource.getUserInfoByCpf(TextMask.unmask(cpf)).singleSubscribe({ user ->
                if (isPhone) {
                    view?.displayText(user.celular.toString(), isPhone)
                } else {
                    view?.displayText(user.email.toString(), isPhone)
                }
                checkingCpf = false
            }, { error ->
                checkingCpf = false
                view?.showError(error.message)
            }))
        }
    }

    override fun onNextButtonPressed(code: String?) {
        if (code.isNullOrEmpty()) {
            view?.showError("Código inválido") //TODO: Use text resource
        } else {
            view?.displayLoading(true)
            mCompositeDisposable.add(AuthRepository.validateCodeForgotPassword(ValidateCodeForgotPasswordRequest(
                    cpf = cpf,
                    codigo = code!!.toInt())).singleSubscribe({
                view?.displayLoading(false)
                // Only an explicit true counts; a null or false valido shows the same error as a
                // failed request.
                if (it.valido == true) {
                    view?.openNewPassword()
                } else {
                    view?.showError("Código inválido") //TODO: Use text resource
                }
            }, {
                view?.displayLoading(false)
                view?.showError("Código inválido") //TODO: Use text resource
            }))

        }
    }

    override fun onCallCenterAction(isCellphone: Boolean) {
        if (isCellphone) {
            view?.openDial()
        } else {
            view?.openEmail()
        }
    }

    override fun onCallCenterClick() {
        view?.openPhoneEmailDialog()
    }

    override fun onActivityResumed() {
        // The config is read again on every resume, so changes are picked up; a missing config or
        // a null ativo means setupWebAttendance is not called.
        attendance = PreferencesHelper.getInstance().appConfig.atendimentoWeb
        if (attendance?.ativo == true) {
            view?.setupWebAttendance(attendance)
        }
    }
}
