/*
 * Reads draw winners, their details and feedback through a WinnersService built once, on first
 * access, against baseUrl with a cookie interceptor; every method returns the service's Single
 * without added operators.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.ResultResponse
import br.com.telvazo.apcap.data.remote.models.response.ResultsResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import br.com.telvazo.apcap.data.remote.services.WinnersService
import io.reactivex.Single

internal object WinnersDataSource {
    private val service = ServiceGenerator.createCommonService(WinnersService::class.java,
        listOf(AddCookieInterceptor()), NetworkConstants.baseUrl)

    fun getWinners(request: PaginationRequest): Single<ResultResponse> {
        return service.getWinners(request)
    }

    /**
     * resultId may be null and is passed on unchecked, so the service decides how a null id is
     * handled.
     */
    fun getWinnerDetails(resultId: Int?): Single<ResultsResponse> {
        return service.getWinnerDetails(resultId)
    }

    fun getWinnerFeedback(product: String): Single<List<WinnerFeedbackResponse>> {
        return service.getWinnerFeedback(product)
    }

}
