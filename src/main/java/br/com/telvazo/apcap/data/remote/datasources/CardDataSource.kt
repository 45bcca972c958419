/*
 * Exposes card verification through a CardService built once with a default AddCookieInterceptor,
 * and records the terms-accepted flag in preferences after a successful check.
 */
package br.com.telvazo.apcap.data.remote.datasources

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.CardRequest
import br.com.telvazo.apcap.data.remote.models.response.ValidateCardResponse
import br.com.telvazo.apcap.data.remote.services.CardService

import io.reactivex.Single

object CardDataSource {

    private val service = ServiceGenerator.createCommonService(
        CardService::class.java,
        listOf(
            AddCookieInterceptor()
        ),
        NetworkConstants.getBaseUrl()
    )

    fun verifyCard(cardRequest: CardRequest): Single<ValidateCardResponse> {
        // doAfterSuccess runs only after a success has reached the subscriber, so an error leaves
        // the flag unchanged; it runs again on every successful subscription.
        return service.verify(cardRequest).doAfterSuccess {
            PreferencesHelper.getInstance().putAcceptedTermsValidate(true)
        }
    }
}
