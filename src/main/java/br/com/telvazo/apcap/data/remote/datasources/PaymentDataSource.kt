/*
 * Adds, lists and deletes the user's saved credit cards through one service created once with
 * AddCookieInterceptor; cards come back as CreditCardResponse models from the local models
 * package.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.local.models.CreditCardResponse
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.CreditCardRequest
import br.com.telvazo.apcap.data.remote.services.PaymentService

import io.reactivex.Single

object PaymentDataSource {

    private val service: PaymentService = ServiceGenerator.createCommonService(
        service = PaymentService::class.java,
        baseUrl = NetworkConstants.baseUrl,
        interceptorList = listOf(AddCookieInterceptor())
    )

    fun addCreditCard(creditCardRequest: CreditCardRequest): Single<CreditCardResponse> {
        return service.addCreditCard(creditCardRequest)
    }

    fun getCreditCards(): Single<List<CreditCardResponse>> {
        return service.getCreditCards()
    }

    /**
     * The card is identified only by its numeric id; the response is typed Any, so callers can act
     * only on success or error, not on its content.
     */
    fun deleteCreditCard(cardId: Int): Single<Any> {
        return service.deleteCreditCard(cardId)
    }

}
