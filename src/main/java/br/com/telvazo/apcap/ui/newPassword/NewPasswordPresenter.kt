/*
 * Changes a user's password and signs the user in through AuthRepository, hashing the plain
 * password with MD5 before each request. Each call shows loading, subscribes through
 * singleSubscribe and adds the subscription to one shared CompositeDisposable. Both the success
 * and error paths hide loading first, and errors pass only the throwable's message to the view. A
 * successful login stores credentials and profile data, sets the user singleton, registers the
 * Firebase token and then opens home. detachView disposes every pending request and drops the
 * view.
 */
package br.com.telvazo.apcap.ui.newPassword

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.local.UserSingleton
import br.com.telvazo.apcap.data.remote.datasources.FirebaseDataSource
import br.com.telvazo.apcap.data.remote.models.request.ChangePasswordRequest
import br.com.telvazo.apcap.data.remote.models.request.KeyChangePassword
import br.com.telvazo.apcap.data.remote.models.request.LoginRequest
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.repositories.AuthRepository
import br.com.telvazo.apcap.utils.HashUtils
import br.com.telvazo.apcap.utils.extensions.singleSubscribe
import io.reactivex.disposables.CompositeDisposable

class NewPasswordPresenter(override var codigo: Int,
                           override var cpf: String) : NewPasswordContract.Presenter {

    private var mView: NewPasswordContract.View? = null

    /**
     * Once disposed in detachView, any subscription added later is disposed at once, so this
     * presenter cannot be reused after detaching.
     */
    private var mCompositeDisposable = CompositeDisposable()

    override fun attachView(mvpView: NewPasswordContract.View?) {
        mView = mvpView
    }

    override fun detachView() {
        mCompositeDisposable.dispose()
        mView = null
    }

    override fun createNewPassword(password: String) {
        val keyChangePassword = KeyChangePassword(cpf, codigo)
        // The second and third arguments both get the MD5 of the same password, and the first is
        // null.
        val changePasswordRequest = ChangePasswordRequest(null,
                HashUtils.md5(password),
                HashUtils.md5(password),
                keyChangePassword)

        mView?.displayLoading(true)
        mCompositeDisposable.add(AuthRepository.changePassword(changePasswordRequest)
                .singleSubscribe({
                    mView?.displayLoading(false)
                    mView?.displaySuccess()
                }, {
                    mView?.displayLoading(false)
                    mView?.showError(it.message)
                }))
    }

    override fun login(password: String) {
        // The CPF is saved before the request, so it stays stored even when sign-in fails.
        PreferencesHelper.getInstance().putUserCpf(cpf)

        val loginRequest = LoginRequest(cpf, HashUtils.md5(password))

        mView?.displayLoading(true)
        mCompositeDisposable.add(AuthRepository.signIn(loginRequest)
                .singleSubscribe({
                    mView?.displayLoading(false)

                    // Only the full name is copied into the singleton's user; the other
                    // UserResponse fields keep their defaults.
                    val userResponse = UserResponse()
                    userResponse.nomeCompleto = it.User?.Nome

                    // User is read null-safely, so the name and photo passed on here can be null
                    // when the response has no User.
                    PreferencesHelper.getInstance().putUserAuthorization(it.Authorization)
                    PreferencesHelper.getInstance().putUserName(it.User?.Nome)
                    PreferencesHelper.getInstance().putUserPhoto(it.User?.urlImageProfile)

                    UserSingleton.getInstance().user = userResponse

                    // Runs after the authorization is stored and before navigation to home.
                    FirebaseDataSource.registerToken()

                    mView?.startHomeActivity()

                }, {
                    mView?.displayLoading(false)
                    mView?.showError(it.message)
                }))
    }
}
