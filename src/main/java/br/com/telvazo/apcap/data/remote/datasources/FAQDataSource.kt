/*
 * Loads FAQ entries from FAQService, which is built with AddCookieInterceptor. The response is
 * returned unchanged, with no local copy kept.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import br.com.telvazo.apcap.data.remote.services.FAQService

import io.reactivex.Single

object FAQDataSource {

    private val service = ServiceGenerator.createCommonService(
        FAQService::class.java,
        listOf(AddCookieInterceptor()),
        NetworkConstants.getBaseUrl()
    )

    /**
     * The pagination request is sent as given, and its produto field is not read here.
     */
    fun getFAQ(produto: PaginationRequest): Single<List<FAQResponse>> = service.getFAQ(produto)

}
