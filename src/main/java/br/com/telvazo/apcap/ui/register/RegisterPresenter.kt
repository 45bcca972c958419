/*
 * Runs a three-step sign-up flow by gathering personal data, then contact and address data, then a
 * password and optional code into one UserResponse held in mUser. A CPF lookup can prefill mUser
 * from a remote record, unless that record is active. The third step sends a RegisterRequest; on
 * success it stores the authorization, name and user. If a code event arrives during that request,
 * the view asks for a code, and onSendCodeClick resends with it. After success, okayModalClicked
 * subscribes to topics and registers the push token before opening home. Every subscription goes
 * into one CompositeDisposable, which detachView disposes.
 */
package br.com.telvazo.apcap.ui.register

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.UserSingleton
import br.com.telvazo.apcap.data.remote.UserSendCodeBus
import br.com.telvazo.apcap.data.remote.datasources.CpfDataSource
import br.com.telvazo.apcap.data.remote.datasources.FirebaseDataSource
import br.com.telvazo.apcap.data.remote.models.request.RegisterRequest
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.data.repositories.HomeRepository
import br.com.telvazo.apcap.utils.FirebaseAnalytics
import br.com.telvazo.apcap.utils.FirebaseAnalyticsEvent
import br.com.telvazo.apcap.utils.HashUtils
import br.com.telvazo.apcap.utils.TextMask
import br.com.telvazo.apcap.utils.extensions.cleanMask
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.reactivex.disposables.CompositeDisposable

class RegisterPresenter : RegisterContract.Presenter {

    private var mView: RegisterContract.View? = null
    private var mUser  = UserResponse()
    /**
     * Blocks overlapping CPF lookups: a call made while one is pending is ignored, and every
     * outcome resets the flag.
     */
    private var checkingCpf = false
    /**
     * Once detachView disposes it, any later add disposes the new subscription at once.
     */
    private var mCompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: RegisterContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun getFragment(position: Int) {
        // Throws if called before attachView or after detachView, since mView is then null.
        mView!!.displayFragment(position)
    }

    override fun setUserDatasFirstStep(name: String?, cpf: String?, birthDate: String?, gender: String?) {
        mUser.nomeCompleto = name
        mUser.cpf = cpf
        mUser.dataNascimento = birthDate
        mUser.sexo = gender
    }

    override fun setUserDatasSecondStep(email: String?, phone: String?, cep: String?, street: String?, number: String?, complement: String?, neightboorhood: String?, city: String?, state: String?) {
        mUser.email = email
        // Phone and CEP are stored unmasked, and a null input stays null.
        mUser.celular = if (phone != null) phone.cleanMask() else null
        mUser.cep = if (cep != null) cep.cleanMask() else null
        mUser.logradouro = street
        mUser.numero = number
        mUser.complemento = complement
        mUser.bairro = neightboorhood
        mUser.cidade = city
        mUser.estado = state
    }

    override fun getUserDataByCpf(cpf: String) {
        if (checkingCpf.not()) {
            checkingCpf = true
            // Only the lookup uses the unmasked CPF; mUser.cpf keeps the string as given.
            mCompositeDisposable.add(CpfDataSource.getUserInfoByCpf(TextMask.unmask(cpf))
                    .singleSubscribe({
                        // An active record means the CPF is already registered, so mUser is left
                        // unchanged.
                        if (it.ativo) {
                            mView?.displayExistingUser(it.cpf)
                            checkingCpf = false
                        } else {
                            mUser.email = it.email
                            // Area code and number are joined, e.g. "11" and "912345678" give
                            // "11912345678", and the result is empty if either is missing.
                            mUser.celular = if (it.ddd != null && it.celular != null) (it.ddd + it.celular) else ""
                            mUser.cep = it.cep
                            mUser.logradouro = it.logradouro
                            mUser.numero = it.numero
                            mUser.complemento = it.complemento
                            mUser.bairro = it.bairro
                            mUser.cidade = it.cidade
                            mUser.estado = it.estado
                            mUser.dataNascimento = it.dataNascimento
                            mUser.nomeCompleto = it.nomeCompleto
                            mUser.sexo = it.sexo
                            mUser.cpf = cpf
                            mView?.onUserDataAvailable(it)
                            checkingCpf = false
                        }
                    }, {
                        // On failure the view still gets a callback with null data before the
                        // error dialog.
                        mView?.onUserDataAvailable(null)
                        mView?.displayErrorDialog(it.message)
                        checkingCpf = false
                    }))
        }
    }

    override fun getUser(): UserResponse {
        return mUser
    }

    /**
     * The password is kept in mUser so onSendCodeClick can resend it with a code; the !! below
     * throws if it is null.
     */
    override fun setUserDatasThirdStep(password: String?, code: String?) {
        mUser.password = password
        // The first two digits of the phone number are the area code
        val registerData = RegisterRequest(senha = HashUtils.md5(mUser.password!!),
                nomeCompleto = mUser.nomeCompleto,
                cpf = mUser.cpf,
                dataNascimento = mUser.dataNascimento,
                ddd = mUser.celular?.cleanMask()?.take(2),
                celular = mUser.celular?.cleanMask()?.removeRange(0, 2)?.toString(),
                email = mUser.email,
                estado = mUser.estado,
                logradouro = mUser.logradouro,
                cidade = mUser.cidade,
                bairro = mUser.bairro,
                cep = mUser.cep?.cleanMask(),
                complemento = mUser.complemento,
                numero = mUser.numero,
                sexo = mUser.sexo,
                captcha = code
        )
        // The CPF is saved before the request result is known.
        PreferencesHelper.getInstance().putUserCpf(mUser.cpf)
        mView?.displayloading(true)
        // Registered before the request so an event arriving during it is caught. The first event
        // makes clear() dispose every subscription, including the pending register call and this
        // listener.
        setRequestConfirmationCodeListener()
        mCompositeDisposable.add(AuthRepository.register(registerData).singleSubscribe({
            mView?.displayloading(false)
            val user = UserResponse().apply {
                nomeCompleto = registerData.nomeCompleto
                cpf = registerData.cpf
            }
            PreferencesHelper.getInstance().putUserAuthorization(it.Authorization)
            PreferencesHelper.getInstance().putUserName(mUser.nomeCompleto)
            UserSingleton.getInstance().user = user
            FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.SIGN_UP)
            // Logs FIRST_OPEN only while the flag is false, then sets it so the event is logged
            // once.
            if (PreferencesHelper.getInstance().isFirstOpen.not()) {
                FirebaseAnalytics.logEvent(FirebaseAnalyticsEvent.FIRST_OPEN)
                PreferencesHelper.getInstance().isFirstOpen = true
            }
            mView?.displaySuccess()
        }, {
            mView?.displayloading(false)
            // Without a code the failure is a general error; with a code it is shown as an SMS
            // error.
            if (code.isNullOrEmpty()) {
                mView?.showError(it.message ?: it.toString())
            } else {
                mView?.displaySmsError(it.message ?: it.toString())
            }
        }))
    }

    override fun onSendCodeClick(code: String) {
        setUserDatasThirdStep(mUser.password, code)
    }

    private fun setRequestConfirmationCodeListener() {
        mCompositeDisposable.add(UserSendCodeBus.events.subscribe {
            mView?.displayCodeDialog()
            mCompositeDisposable.clear()
        })
    }

    override fun okayModalClicked() {
        mCompositeDisposable.add(HomeRepository.getTopics().singleSubscribe({
            // Each topic response contributes its topicos list, flattened into a single list.
            FirebaseDataSource.subscribeToTopics(it.map { it.topicos }.flatten())
            registerToken()
        }, {
            // On failure an empty topic list is used so token registration and navigation still
            // happen.
            FirebaseDataSource.subscribeToTopics(emptyList())
            registerToken()
        }))
    }

    /**
     * Shared by both topic outcomes: the token is registered before the home screen opens.
     */
    private fun registerToken() {
        FirebaseDataSource.registerToken()
        mView?.showHomeActivity()
    }
}
