/*
 * Passes extract requests straight to ExtractService, which is built with AddCookieInterceptor
 * against the base URL. None of these calls maps or caches anything, so each returns the service's
 * Single unchanged, and the caller controls scheduling and error handling. The insurance extract
 * takes InsuranceExtractRequest and the product extract takes ExtractApcapRequest. The prepaid
 * card, bought and used calls share FilterExtractRequest.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.ExtractApcapRequest
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.remote.models.request.InsuranceExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import br.com.telvazo.apcap.data.remote.services.ExtractService

import io.reactivex.Single

object ExtractRemoteDataSource {

    /**
     * Created on first access to the object and shared by all five calls.
     */
    private val mService =
        ServiceGenerator.createCommonService(
            ExtractService::class.java,
            listOf(AddCookieInterceptor()),
            NetworkConstants.getBaseUrl()
        )

    fun getInsuranceExtract(request: InsuranceExtractRequest): Single<List<InsuranceExtractResponse>> {
        return mService.getInsuranceExtract(request)
    }

    fun getPrePaidCards(request: FilterExtractRequest): Single<List<PrePaidCardResponse>> {
        return mService.getPrePaidCard(request)
    }

    fun getBoughtCads(request: FilterExtractRequest): Single<List<BoughtBlueZoneResponse>> {
        return mService.getBoughtCads(request)
    }

    fun getUsedCads(request: FilterExtractRequest): Single<List<UsedBlueZoneResponse>> {
        return mService.getUsedCads(request)
    }

    /**
     * Unlike the other calls, this one takes an ExtractApcapRequest and returns the common extract
     * model.
     */
    fun getProductExtract(request: ExtractApcapRequest): Single<List<CommomExtractResponse>> =
        mService.getProductExtract(request)
}
