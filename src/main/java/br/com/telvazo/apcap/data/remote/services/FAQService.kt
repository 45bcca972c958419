/*
 * A single Retrofit POST endpoint that sends a PaginationRequest body and receives a list of
 * FAQResponse items.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.FAQResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface FAQService {

    /**
     * The PaginationRequest body is named produto.
     */
    @POST("faq/listar")
    fun getFAQ(@Body produto: PaginationRequest): Single<List<FAQResponse>>

}
