/*
 * Presenter for the login options screen, driving an attached view through RxJava calls whose
 * subscriptions all go into one CompositeDisposable. Sign-in validates input locally,
 * authenticates, stores the session in PreferencesHelper and UserSingleton, then subscribes to
 * push topics before moving to home. CPF checks and QR code reads query the CPF data source and
 * send inactive users to registration. The view is nullable and reached through safe calls, so
 * results arriving after detachView touch nothing.
 */
package br.com.telvazo.apcap.ui.login

import android.content.Context

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.UserSingleton
import br.com.telvazo.apcap.data.local.models.QRCodeModel
import br.com.telvazo.apcap.data.local.models.QRCodeType
import br.com.telvazo.apcap.data.remote.datasources.CpfDataSource
import br.com.telvazo.apcap.data.remote.datasources.FirebaseDataSource
import br.com.telvazo.apcap.data.remote.models.request.LoginRequest
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.FirebaseAnalytics
import br.com.telvazo.apcap.utils.FirebaseAnalyticsEvent
import br.com.telvazo.apcap.utils.HashUtils
import br.com.telvazo.apcap.utils.TextMask
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import br.com.telvazo.apcap.utils.extensions.formatAsCpf
import br.com.telvazo.apcap.utils.validations.IsCpf

import io.reactivex.disposables.CompositeDisposable

class LoginOptionsPresenter : LoginOptionsContract.Presenter {

    private var compositeDisposable = CompositeDisposable()

    private var view: LoginOptionsContract.View? = null

    /**
     * Guards checkCpf so only one lookup runs at a time; it is reset on both success and error.
     */
    var checkingCpf = false

    override fun attachView(mvpView: LoginOptionsContract.View?) {
        view = mvpView
    }

    /**
     * Clears the view and disposes every pending request, so in-flight callbacks no longer run.
     */
    override fun detachView() {
        view = null
        compositeDisposable.dispose()
    }

    override fun onForgotPasswordClicked() {
        view?.startForgotPasswordActivity()
    }

    /**
     * Checks run in order: an invalid CPF is reported before the password, and the password must
     * be exactly 4 characters, so "123" yields "Senha inválida".
     */
    override fun onSignInButtonClicked(cpf: String, password: String) {
        when {

            !IsCpf.isValid(cpf) -> view?.showError("CPF inválido")

            password.length != 4 -> view?.showError("Senha inválida")

            else -> {
                view?.showLoading(true)

                // The CPF is saved before the request, so it stays stored even when sign-in fails.
                PreferencesHelper.getInstance().putUserCpf(cpf)

                // The password travels only as its MD5 hash.
                val request = LoginRequest(cpf, HashUtils.md5(password))

                compositeDisposable.add(AuthRepository.signIn(request)
                        .singleSubscribe(success = {
                            view?.showLoading(false)

                            val user = UserResponse().also { user ->
                                user.nomeCompleto = it.User?.Nome
                            }

                            PreferencesHelper.getInstance().putUserAuthorization(it.Authorization)
                            PreferencesHelper.getInstance().putUserName(it.User?.Nome)
                            PreferencesHelper.getInstance().putUserPhoto(it.User?.urlImageProfile)

                            UserSingleton.getInstance().user = user

                            FirebaseDataSource.registerToken()
                            FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.LOGIN)

                            if (!PreferencesHelper.getInstance().isFirstOpen) {
                                // FIRST_OPEN is logged only while the stored flag is false;
                                // setting it to true keeps it from being logged again.
                                FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.FIRST_OPEN)
                                PreferencesHelper.getInstance().isFirstOpen = true
                            }

                            getTopics()
                        }, error = {
                            view?.showLoading(false)
                            view?.showError(it.message ?: it.toString())
                        }))

            }
        }
    }

    /**
     * Flattens each returned item's topicos lists into one list, so [a, b] and [c] become [a, b,
     * c]; on error it subscribes with an empty list. Home opens either way.
     */
    private fun getTopics() {
        compositeDisposable.add(
                HomeRepository.getTopics()
                        .singleSubscribe(success = {
                            FirebaseDataSource.subscribeToTopics(it.map { it.topicos }.flatten())
                            view?.startHomeActivity()
                        }, error = {
                            FirebaseDataSource.subscribeToTopics(listOf())
                            view?.startHomeActivity()
                        })
        )
    }

    /**
     * A stored acceptance for this code skips the dialog and dispatches the permissions directly.
     */
    override fun askPermission(code: String) {

        if (PreferencesHelper.getInstance().getAcceptedPermission(code)) {
            view?.dispatchPermissions()
        } else {
            view?.displayPermissionDialog()
        }
    }

    override fun onQuestionsButtonClicked() {
        view?.startQuestionsActivity()
    }

    override fun onRegisterButtonClicked() {
        view?.startRegisterActivity(null)
    }

    /**
     * Calls made while a lookup is pending are ignored. The CPF is sent unmasked, and only an
     * inactive account leads to registration with that unmasked CPF. For an active account, only
     * the loading indicator is hidden.
     */
    override fun checkCpf(cpf: String) {
        if (!checkingCpf) {
            checkingCpf = true
            view?.showLoading(true)
            compositeDisposable.add(CpfDataSource
                    .getUserInfoByCpf(TextMask.unmask(cpf))
                    .singleSubscribe(success = {
                        view?.showLoading(false)
                        if (checkingCpf && !it.ativo) {
                            checkingCpf = false
                            view?.startRegisterActivity(TextMask.unmask(cpf))
                        }
                        checkingCpf = false
                    }, error = {
                        checkingCpf = false
                        view?.showLoading(false)
                        view?.displayErrorDialog(it.message)
                    }))
        }
    }

    /**
     * Only a code that QRCodeModel parses as the CPF type is looked up; any other type shows the
     * invalid QR code message.
     */
    override fun qrCodeRead(code: String, context: Context) {
        val qrCode = QRCodeModel(code)

        if (qrCode.type == QRCodeType.CPF) {
            // check cpf
            view?.showLoading(true)
            // qrCode.cpf is asserted non-null here and throws if the CPF type came with no CPF.
            compositeDisposable.add(CpfDataSource.getUserInfoByCpf(qrCode.cpf!!)
                    .singleSubscribe(success = {
                        view?.showLoading(false)
                        if (!it.ativo) {
                            // An inactive account goes to registration with the CPF from the
                            // response. An active one gets the QR CPF formatted into the field,
                            // and the screen switches to its second layout.
                            view?.startRegisterActivity(it.cpf)
                        } else {
                            view?.setCPFonTextField(qrCode.cpf?.formatAsCpf())
                            view?.setupAsSecondScreen()
                        }
                    }, error = {
                        view?.showLoading(false)
                        view?.showError(context.getString(R.string.invalid_cpf))
                    }))

        } else {
            view?.showError(context.getString(R.string.invalid_qrcode))
        }
    }

}
