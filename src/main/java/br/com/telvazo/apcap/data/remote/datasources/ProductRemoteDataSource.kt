/*
 * Forwards product purchase and reservation calls to a ProductService that is built once, when the
 * object is first accessed. It is built with a cookie interceptor and the certificate URL, not the
 * baseUrl that the other data sources here use. Each method returns the service's Single
 * untouched, so subscription, threading and error handling are left to the caller.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.CancelReservationRequest
import br.com.telvazo.apcap.data.remote.models.request.CertificateRequest
import br.com.telvazo.apcap.data.remote.models.request.ProductRequest
import br.com.telvazo.apcap.data.remote.models.response.CertificateResponse
import br.com.telvazo.apcap.data.remote.models.response.ConfirmAndBuyResponse
import br.com.telvazo.apcap.data.remote.services.ProductService
import io.reactivex.Single

internal object ProductRemoteDataSource {
    private val service = ServiceGenerator.createCommonService(ProductService::class.java,
        listOf(AddCookieInterceptor()), NetworkConstants.CERTIFICATE_URL)

    fun buy(request: ProductRequest): Single<ConfirmAndBuyResponse> {
        return service.buy(request)
    }

    fun cancelReservation(request: CancelReservationRequest): Single<Any> {
        return service.cancelReservation(request)
    }

    /**
     * Shares CertificateRequest and CertificateResponse with confirmReservation; only the service
     * method called differs.
     */
    fun certificateReservation(request: CertificateRequest): Single<CertificateResponse> {
        return service.certificateReservation(request)
    }

    fun confirmReservation(request: CertificateRequest): Single<CertificateResponse> {
        return service.confirmReservation(request)
    }

}
