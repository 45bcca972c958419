/*
 * Buys and looks up Zep items through a ZepService held in mService, created once on first access
 * against baseUrl with a cookie interceptor; each method returns the service's Single unchanged.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.request.PromotionRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import br.com.telvazo.apcap.data.remote.services.ZepService
import io.reactivex.Single

internal object ZepDataSource {

    private val mService = ServiceGenerator.createCommonService(ZepService::class.java,
        listOf(AddCookieInterceptor()), NetworkConstants.baseUrl)

    /**
     * Takes the same ProductRequest as ProductRemoteDataSource.buy but goes through ZepService and
     * baseUrl instead of the certificate URL.
     */
    fun buyZep(request: ProductRequest): Single<ConfirmAndBuyResponse> {
        return mService.buyZep(request)
    }

    fun getZep(request: PromotionRequest): Single<ZepResponse> {
        return mService.getZep(request)
    }

}
