/*
 * Lists, adds and deletes CreditCardResponse entries on the same formasPagamento resource, and the
 * HTTP method chooses the action.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.remote.models.request.CreditCardRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PaymentService {

    @GET("formasPagamento")
    fun getCreditCards(): Single<List<CreditCardResponse>>

    @POST("formasPagamento")
    fun addCreditCard(@Body creditCard: CreditCardRequest): Single<CreditCardResponse>

    /**
     * The card id fills the path, so 7 gives DELETE formasPagamento/7. The reply is untyped.
     */
    @DELETE("formasPagamento/{cardId}")
    fun deleteCreditCard(@Path("cardId") cardId: Int): Single<Any>

}
