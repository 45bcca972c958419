/*
 * Lists insurance types with a GET, and posts a BuyInsuranceRequest to seguro/comprar, which
 * answers with a ConfirmAndBuyResponse.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.BuyInsuranceRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.InsuranceResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface InsuranceService {

    @GET("seguro/tipos")
    fun getInsurances(): Single<List<InsuranceResponse>>

    @POST("seguro/comprar")
    fun buyInsurances(@Body request: BuyInsuranceRequest): Single<ConfirmAndBuyResponse>
}
