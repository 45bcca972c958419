/*
 * Declares two Retrofit POSTs: one sends a PromotionRequest to instantaneo and emits a
 * ZepResponse, the other buys with a ProductRequest and returns the same ConfirmAndBuyResponse
 * type as the other purchases.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.request.PromotionRequest
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.models.response.ZepResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ZepService {

    @POST("instantaneo")
    fun getZep(@Body request: PromotionRequest): Single<ZepResponse>

    @POST("instantaneo/compra")
    fun buyZep(@Body request: ProductRequest): Single<ConfirmAndBuyResponse>
}
