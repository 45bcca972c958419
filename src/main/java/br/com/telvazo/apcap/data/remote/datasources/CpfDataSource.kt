/*
 * Fetches a user's data for a CPF from AuthService, which is built without interceptors. An access
 * token is derived from the unmasked CPF and sent with each request.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.models.response.UserDataByCpfResponse
import br.com.telvazo.apcap.data.remote.services.AuthService
import br.com.telvazo.apcap.utils.helpers.ApcapAccessTokenKotlin

import io.reactivex.Single

object CpfDataSource {

    private val service = ServiceGenerator.createService(
        AuthService::class.java,
        emptyList(),
        NetworkConstants.getBaseUrl()
    )

    fun getUserInfoByCpf(unmaskedCpf: String): Single<UserDataByCpfResponse>{
        // The token is computed on every call, before the Single is created.
        val token = ApcapAccessTokenKotlin.getAccessToken(unmaskedCpf)

        return service.getUserInfoByCpf(
            cpf = unmaskedCpf,
            appVersion = "3.7.0",
            accessToken = token,
            appId = "YOUR_APP_KEY"
        )
    }
}
