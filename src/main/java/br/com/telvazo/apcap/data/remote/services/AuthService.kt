/*
 * Declares Retrofit endpoints for login and logout, reading and updating the user, the profile
 * image, password change and reset, registration, a CPF lookup, app rating, a CEP lookup and
 * promotional code redemption. Each method returns an RxJava Single that makes the HTTP call when
 * subscribed, then emits the converted body or an error. No path has a leading slash, so each one
 * resolves relative to the base URL that the Retrofit instance is built with.
 */
package br.com.telvazo.apcap.data.remote.services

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
import br.com.telvazo.apcap.data.remote.models.response.UserDataByCpfResponse
import br.com.telvazo.apcap.data.remote.models.response.UserResponse
import br.com.telvazo.apcap.data.remote.models.response.ValidateCodeForgotPasswordResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AuthService {

    @POST("auth")
    fun login(@Body loginRequest: LoginRequest): Single<LoginResponse>

    /**
     * The GET carries no body, and Single<Any> gives the reply no typed model.
     */
    @GET("auth/sair")
    fun logout(): Single<Any>

    @GET("usuario/meusDados")
    fun getUser(): Single<UserResponse>

    /**
     * Sends the same UserResponse shape that getUser reads and gets back a UserResponse.
     */
    @POST("usuario/atualizar")
    fun updateUser(@Body user: UserResponse): Single<UserResponse>

    @POST("pessoa/imagemPerfil")
    fun changeImage(@Body request: ChangeImageRequest): Single<ImageResponse>

    @POST("auth/redefinir")
    fun changePassword(@Body request: ChangePasswordRequest): Single<Any>

    @POST("auth/esqueci")
    fun forgotPassword(@Body forgotPasswordRequest: ForgotPasswordRequest): Single<Any>

    @POST("auth/validarCodigo")
    fun validateCodeForgotPassword(@Body request: ValidateCodeForgotPasswordRequest): Single<ValidateCodeForgotPasswordResponse>

    @POST("usuario")
    fun register(@Body registerRequest: RegisterRequest): Single<RegisterResponse>

    /**
     * This is the only endpoint here that takes the AppVersion, AccessToken and AppId headers as
     * arguments, so each caller must supply them. The cpf goes in the query string, as
     * pessoa?cpf=123.
     */
    @GET("pessoa")
    fun getUserInfoByCpf(@Query("cpf") cpf: String,
                         @Header("AppVersion") appVersion: String,
                         @Header("AccessToken") accessToken: String,
                         @Header("AppId") appId: String): Single<UserDataByCpfResponse>

    @POST("usuario/avaliacaoApp")
    fun rateApp(@Body request: RateAppRequest): Single<Any>

    /**
     * Retrofit URL-encodes the cep into the query, so "12345678" requests
     * consultarCep?cep=12345678.
     */
    @GET("consultarCep")
    fun verifyCEP(@Query("cep") cep: String): Single<CEPResponse>

    /**
     * Returns the same ConfirmAndBuyResponse type that InsuranceService.buyInsurances returns.
     */
    @POST("codigoPromocional/resgate")
    fun promotionalCode(@Body request: PromotionalCodeRequest): Single<ConfirmAndBuyResponse>


}
