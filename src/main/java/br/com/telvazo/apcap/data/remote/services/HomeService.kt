/*
 * Retrofit endpoints for the general app configuration, promotions, the user's topics and their
 * update, the terms, and coupon tab totals. Each is returned as an RxJava Single.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.CodeRequest
import br.com.telvazo.apcap.data.remote.models.request.TopicRequest
import br.com.telvazo.apcap.data.remote.models.response.CouponTabResponse
import br.com.telvazo.apcap.data.remote.models.response.GeneralAppConfigResponse
import br.com.telvazo.apcap.data.remote.models.response.SaleResponse
import br.com.telvazo.apcap.data.remote.models.response.TopicsResponse
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface HomeService {

    @GET("aplicacao/configuracoes/app")
    fun getGeneralAppConfig(): Single<GeneralAppConfigResponse>

    /**
     * Sends a CodeRequest body.
     */
    @POST("promocoes")
    fun getSales(@Body codigo: CodeRequest): Single<SaleResponse>

    @GET("usuario/topicos")
    fun getTopics(): Single<List<TopicsResponse>>

    /**
     * The terms come back as Gson's LinkedTreeMap, an untyped key-value view of the JSON object.
     * destinacao is sent as a query parameter, as termos?destinacao=2.
     */
    @GET("termos")
    fun getTerms(@Query("destinacao") destinacao: Int): Single<LinkedTreeMap<String, Any>>

    /**
     * Posts a TopicRequest to the singular topico path, while getTopics reads from topicos. The
     * reply is untyped.
     */
    @POST("usuario/topico")
    fun updateTopic(@Body request: TopicRequest): Single<Any>

    @GET("cupom/total")
    fun getCouponTabs(): Single<CouponTabResponse>
}
