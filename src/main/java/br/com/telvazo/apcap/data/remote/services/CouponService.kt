/*
 * Retrofit endpoints for a paged list of coupons, the details of one coupon and the winners of a
 * draw, each returned as an RxJava Single.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.CouponDetailsResponse
import br.com.telvazo.apcap.data.remote.models.response.CouponsResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface CouponService {

    @POST("cupom")
    fun getCoupons(@Body paginationRequest: PaginationRequest): Single<CouponsResponse>

    @GET("cupom/detalhe/{couponId}")
    fun getCouponDetails(@Path("couponId") couponNumber: Int?): Single<CouponDetailsResponse>

    @GET("ganhadores/{idPromocao}/{tipoSorteio}/{codSorteio}")
    fun getCouponWinners(@Path("idPromocao") idPromocao: Int?, @Path("codSorteio") codSorteio: Int?, @Path("tipoSorteio") tipoSorteo: String?): Single<List<WinnerResponse>>
}
