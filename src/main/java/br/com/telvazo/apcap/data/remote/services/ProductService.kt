/*
 * Declares the Retrofit endpoints for reserving, confirming, cancelling and buying, each a POST
 * with a request body; every call returns a Single that emits the decoded response or an error.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.CancelReservationRequest
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.response.CertificateResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductService {

    @POST("reserva/cancelar")
    fun cancelReservation(@Body request: CancelReservationRequest): Single<Any>

    @POST("reserva/confirma")
    fun confirmReservation(@Body request: CertificateRequest): Single<CertificateResponse>

    @POST("compra")
    fun buy(@Body request: ProductRequest): Single<ConfirmAndBuyResponse>

    @POST("reserva")
    fun certificateReservation(@Body request: CertificateRequest): Single<CertificateResponse>
}
