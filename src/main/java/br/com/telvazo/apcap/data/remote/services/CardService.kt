package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.CardRequest
import br.com.telvazo.apcap.data.remote.models.response.ValidateCardResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface CardService {

    /**
     * RxJava 2 forbids null items, so Single never emits null.
     */
    @POST("cad/validar")
    fun verify(@Body cardRequest: CardRequest): Single<ValidateCardResponse>
}
