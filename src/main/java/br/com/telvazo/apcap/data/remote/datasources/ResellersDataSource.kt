/*
 * Fetches the reseller list through a ResellersService created once, on first access to the
 * object, against baseUrl with a cookie interceptor; getResellers passes the request through and
 * returns the service's Single with no added operators.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.ResellersRequest
import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse
import br.com.telvazo.apcap.data.remote.services.ResellersService
import io.reactivex.Single

internal object ResellersDataSource {
    private val service = ServiceGenerator.createCommonService(ResellersService::class.java,
        listOf(AddCookieInterceptor()), NetworkConstants.baseUrl)

    fun getResellers(request: ResellersRequest): Single<List<ResellerResponse>> {
        return service.getResellers(request)
    }

}
