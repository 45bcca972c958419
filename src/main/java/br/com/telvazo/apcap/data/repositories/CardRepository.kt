/*
 * A single-method singleton that forwards a CardRequest unchanged to CardDataSource.verifyCard and
 * returns its ValidateCardResponse Single.
 */
package br.com.telvazo.apcap.data.repositories

import br.com.telvazo.apcap.data.remote.datasources.CardDataSource
import br.com.telvazo.apcap.data.remote.models.request.CardRequest
import br.com.telvazo.apcap.data.remote.models.response.ValidateCardResponse
import io.reactivex.Single

object CardRepository {

    fun validadeCards(cardRequest: CardRequest): Single<ValidateCardResponse> {
        return CardDataSource.verifyCard(cardRequest)
    }

}
