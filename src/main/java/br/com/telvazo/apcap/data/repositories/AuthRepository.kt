/*
 * Puts the remote auth and home data sources behind one singleton object, passing most requests
 * through unchanged. Only signIn and logout add behaviour: a log line after a successful login,
 * and clearing stored user data when logout ends. These side effects run only once the returned
 * Single is subscribed.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.datasources.AuthDataSource
import br.com.telvazo.apcap.data.remote.datasources.HomeDataSource
import br.com.telvazo.apcap.data.remote.models.request.ChangeImageRequest
import br.com.telvazo.apcap.data.remote.models.request.ChangePasswordRequest
import br.com.telvazo.apcap.data.remote.models.request.ForgotPasswordRequest
import br.com.telvazo.apcap.data.remote.models.request.LoginRequest
import br.com.telvazo.apcap.data.remote.models.request.PromotionalCodeRequest
import br.com.telvazo.apcap.data.remote.models.request.RateAppRequest
import br.com.telvazo.apcap.data.remote.models.request.RegisterRequest
import br.com.telvazo.apcap.data.remote.models.request.ValidateCodeForgotPasswordRequest
import br.com.telvazo.apcap.data.remote.models.response.CEPResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.ImageResponse
import br.com.telvazo.apcap.data.remote.models.response.LoginResponse
import br.com.telvazo.apcap.data.remote.models.response.RegisterResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.remote.models.response.ValidateCodeForgotPasswordResponse
import br.com.telvazo.apcap.utils.helpers.LoggerHelper
import io.reactivex.Single

object AuthRepository {

    fun changeImage(request: ChangeImageRequest): Single<ImageResponse> {
        return AuthDataSource.changeImage(request)
    }

    fun signIn(loginRequest: LoginRequest): Single<LoginResponse> {
        return AuthDataSource.signIn(loginRequest)
                .doAfterSuccess {
                    LoggerHelper.log("Login")
                }
    }

    fun forgotPassword(forgotPasswordRequest: ForgotPasswordRequest): Single<Any> {
        return AuthDataSource.forgotPassword(forgotPasswordRequest)
    }

    fun validateCodeForgotPassword(request: ValidateCodeForgotPasswordRequest): Single<ValidateCodeForgotPasswordResponse> {
        return AuthDataSource.validateCodeForgotPassword(request)
    }

    fun changePassword(request: ChangePasswordRequest): Single<Any> {
        return AuthDataSource.changePassword(request)
    }

    fun register(registerRequest: RegisterRequest): Single<RegisterResponse> {
        return AuthDataSource.register(registerRequest)
    }

    fun verifyCEP(cep: String): Single<CEPResponse> {
        return AuthDataSource.verifyCEP(cep)
    }

    fun logout(): Single<Any> {
        // doFinally runs on success, on error and on disposal, after the downstream has its
        // result. The stored authorization, name, photo and CPF are therefore cleared, and the
        // alarm set to null, even when the server call fails, and subscribers see the response
        // before the data is gone.
        return AuthDataSource.logout().doFinally {
            PreferencesHelper.getInstance().clearUserAuthorization()
            PreferencesHelper.getInstance().clearUserName()
            PreferencesHelper.getInstance().clearUserPhoto()
            PreferencesHelper.getInstance().clearUserCPF()
            PreferencesHelper.getInstance().setUserAlarm(null)
        }
    }

    fun getTopics(): Single<List<TopicsResponse>> {
        // Topics come from HomeDataSource rather than AuthDataSource, though they are exposed
        // here.
        return HomeDataSource.getTopics()
    }

    fun getUser(): Single<UserResponse> {
        return AuthDataSource.getUser()
    }

    fun updateUser(user: UserResponse): Single<UserResponse> {
        return AuthDataSource.updateUser(user)
    }

    fun rateApp(request: RateAppRequest): Single<Any> {
        return AuthDataSource.rateApp(request)
    }

    /**
     * Returns ConfirmAndBuyResponse, the same type the purchase endpoints use.
     */
    fun codePromotional(request: PromotionalCodeRequest): Single<ConfirmAndBuyResponse> {
        return AuthDataSource.codePromotional(request)
    }

    private val preferencesHelper: PreferencesHelper = PreferencesHelper.getInstance()

}
