/*
 * Retrofit endpoints for extracts: insurance detail, a product extract, bought and used cads,
 * validated apcaps and an insurance extract. All of them are POSTs with a request body. Three of
 * them take the same FilterExtractRequest, so one filter object can be passed to each of those
 * calls.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.Page
import br.com.telvazo.apcap.data.remote.models.request.ExtractApcapRequest
import br.com.telvazo.apcap.data.remote.models.request.FilterExtractRequest
import br.com.telvazo.apcap.data.remote.models.request.InsuranceDetailRequest
import br.com.telvazo.apcap.data.remote.models.request.InsuranceExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.BoughtBlueZoneResponse
import br.com.telvazo.apcap.data.remote.models.response.CommomExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceExtractResponse
import br.com.telvazo.apcap.data.remote.models.response.PrePaidCardResponse
import br.com.telvazo.apcap.data.remote.models.response.UsedBlueZoneResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ExtractService {

    /**
     * Unlike the other endpoints here, this one returns one Page object rather than a List.
     */
    @POST("seguro")
    fun getInsuranceDetail(@Body request: InsuranceDetailRequest): Single<Page>

    /**
     * Because of the leading slash, Retrofit resolves this path against the host root and drops
     * any path segment of the base URL. Every other endpoint here is relative to the base URL.
     */
    @POST("/extratos/apcapsp")
    fun getProductExtract(@Body request: ExtractApcapRequest): Single<List<CommomExtractResponse>>

    @POST("cad/extrato")
    fun getBoughtCads(@Body request: FilterExtractRequest): Single<List<BoughtBlueZoneResponse>>

    @POST("cad/cadsUtilizados")
    fun getUsedCads(@Body request: FilterExtractRequest): Single<List<UsedBlueZoneResponse>>

    @POST("cad/apcapsValidados")
    fun getPrePaidCard(@Body request: FilterExtractRequest): Single<List<PrePaidCardResponse>>

    @POST("seguro/extrato")
    fun getInsuranceExtract(@Body request: InsuranceExtractRequest): Single<List<InsuranceExtractResponse>>
}
