/*
 * Fetches an insurance detail page: the number is wrapped in an InsuranceDetailRequest and sent
 * through an ExtractService built by createHtmlService rather than createCommonService, so the
 * result comes back as a Page; calls go through AddCookieInterceptor like the other sources.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.Page
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.InsuranceDetailRequest
import br.com.telvazo.apcap.data.remote.services.ExtractService

import io.reactivex.Single

object HtmlRemoteDataSource {

    private val mService: ExtractService = ServiceGenerator.createHtmlService(
        service = ExtractService::class.java,
        interceptorList = listOf(AddCookieInterceptor()),
        baseUrl = NetworkConstants.baseUrl
    )

    fun getInsuranceDetail(number: Int): Single<Page> {
        return mService.getInsuranceDetail(InsuranceDetailRequest(number))
    }

}
