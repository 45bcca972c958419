/*
 * Wraps the authentication and account endpoints of AuthService as RxJava Singles. Most methods
 * pass their argument straight to one shared service built with a default AddCookieInterceptor.
 * signIn and register instead build a new service on every call with AddCookieInterceptor(false),
 * and register also adds SendCodeInterceptor. logout is the only method that also changes local
 * preferences.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.interceptors.SendCodeInterceptor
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
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.remote.models.response.ValidateCodeForgotPasswordResponse
import br.com.telvazo.apcap.data.remote.services.AuthService

import io.reactivex.Single

object AuthDataSource {

    /**
     * Built once, when the object is first accessed, so the base URL is read at that moment and
     * every later call through this field reuses the same instance.
     */
    private val service = ServiceGenerator.createCommonService(
        AuthService::class.java,
        listOf(
            AddCookieInterceptor()
        ),
        NetworkConstants.getBaseUrl()
    )

    fun changeImage(request: ChangeImageRequest): Single<ImageResponse> {
        return service.changeImage(request)
    }

    /**
     * Builds its own service on each call so login goes through AddCookieInterceptor constructed
     * with false rather than the shared default; the base URL is read again each time.
     */
    fun signIn(loginRequest: LoginRequest): Single<LoginResponse> {
        return ServiceGenerator.createCommonService(
            AuthService::class.java,
            listOf(
                AddCookieInterceptor(false)
            ),
            NetworkConstants.getBaseUrl()
        ).login(loginRequest)
    }

    /**
     * The response is typed as Any, so callers can only tell success from error.
     */
    fun forgotPassword(forgotPasswordRequest: ForgotPasswordRequest): Single<Any> {
        return service.forgotPassword(forgotPasswordRequest)
    }

    fun validateCodeForgotPassword(request: ValidateCodeForgotPasswordRequest): Single<ValidateCodeForgotPasswordResponse> {
        return service.validateCodeForgotPassword(request)
    }

    fun changePassword(request: ChangePasswordRequest): Single<Any> {
        return service.changePassword(request)
    }

    /**
     * Same per-call pattern as signIn, with SendCodeInterceptor listed after the cookie
     * interceptor; registration is the only request here that passes through SendCodeInterceptor.
     */
    fun register(registerRequest: RegisterRequest): Single<RegisterResponse> {
        return ServiceGenerator.createCommonService(
            AuthService::class.java,
            listOf(
                AddCookieInterceptor(false),
                SendCodeInterceptor()
            ),
            NetworkConstants.getBaseUrl()
        ).register(registerRequest)
    }

    fun verifyCEP(cep: String): Single<CEPResponse> {
        return service.verifyCEP(cep)
    }

    fun logout(): Single<Any> {
        // The stored CPF is overwritten with an empty string as soon as logout() is called, before
        // anything subscribes to the returned Single, so it stays overwritten even if the request
        // fails or never runs.
        PreferencesHelper.getInstance().putUserCpf("")
        return service.logout()
    }

    fun getUser(): Single<UserResponse> {
        return service.getUser()
    }

    fun updateUser(user: UserResponse): Single<UserResponse> {
        return service.updateUser(user)
    }

    fun rateApp(request: RateAppRequest): Single<Any> {
        return service.rateApp(request)
    }

    fun codePromotional(request: PromotionalCodeRequest): Single<ConfirmAndBuyResponse> {
        return service.promotionalCode(request)
    }
}
