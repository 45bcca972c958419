package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.CodeRequest
import br.com.telvazo.apcap.data.remote.models.request.TopicRequest
import br.com.telvazo.apcap.data.remote.models.response.CouponTabResponse
import br.com.telvazo.apcap.data.remote.models.response.GeneralAppConfigResponse
import br.com.telvazo.apcap.data.remote.models.response.SaleResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import br.com.telvazo.apcap.data.remote.services.HomeService

import com.google.gson.internal.LinkedTreeMap

import io.reactivex.Single

/**
 * Like the other data sources here, this service's calls go through AddCookieInterceptor, which
 * sends the user's session (the coupon totals and topics are the user's).
 */
object HomeDataSource {

    private val service: HomeService = ServiceGenerator.createCommonService(
        service = HomeService::class.java,
        interceptorList = listOf(AddCookieInterceptor()),
        baseUrl = NetworkConstants.baseUrl
    )

    /**
     * The destinacao argument is always 2 from this method. The result is an untyped Gson map rather
     * than a model.
     */
    fun getTerms(): Single<LinkedTreeMap<String, Any>> {
        return service.getTerms(destinacao = 2)
    }

    fun getSales(request: CodeRequest): Single<SaleResponse> {
        return service.getSales(codigo = request)
    }

    fun getGeneralAppConfig(): Single<GeneralAppConfigResponse> {
        return service.getGeneralAppConfig()
    }

    fun getCouponTabs(): Single<CouponTabResponse> {
        return service.getCouponTabs()
    }

    fun getTopics(): Single<List<TopicsResponse>> {
        return service.getTopics()
    }

    fun updateTopic(request: TopicRequest): Single<Any> {
        return service.updateTopic(request)
    }

}
