/*
 * Gives the insurance screens two calls, one listing the available insurances and one buying with
 * a BuyInsuranceRequest, both through a service created once with AddCookieInterceptor. The
 * Singles are returned as the service gives them, so threading and error handling are left to
 * whoever subscribes.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.BuyInsuranceRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceResponse
import br.com.telvazo.apcap.data.remote.services.InsuranceService

import io.reactivex.Single

object InsuranceDataSource {

    private val service: InsuranceService = ServiceGenerator.createCommonService(
        service = InsuranceService::class.java,
        baseUrl = NetworkConstants.baseUrl,
        interceptorList = listOf(AddCookieInterceptor())
    )

    fun getInsurances(): Single<List<InsuranceResponse>> {
        return service.getInsurances()
    }

    fun buyInsurances(request: BuyInsuranceRequest): Single<ConfirmAndBuyResponse> {
        return service.buyInsurances(request)
    }

}
