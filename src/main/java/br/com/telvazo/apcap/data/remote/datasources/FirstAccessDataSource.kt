/*
 * Exposes the first-access endpoint as one call through a service created once with
 * AddCookieInterceptor; the Single is passed on without schedulers, so the caller picks threads
 * and handles errors.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.response.FirstAccessResponse
import br.com.telvazo.apcap.data.remote.services.FirstAccessService

import io.reactivex.Single

object FirstAccessDataSource {

    private val service: FirstAccessService = ServiceGenerator.createCommonService(
        service = FirstAccessService::class.java,
        interceptorList = listOf(AddCookieInterceptor()),
        baseUrl = NetworkConstants.baseUrl
    )

    fun getFistAccess(): Single<List<FirstAccessResponse>> {
        return service.getFirstAccess()
    }
}
