/*
 * Declares one Retrofit POST that sends a ResellersRequest body to mapaPdvs and emits the whole
 * reseller list as a single value.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.ResellersRequest
import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface ResellersService {

    @POST("mapaPdvs")
    fun getResellers(@Body request: ResellersRequest): Single<List<ResellerResponse>>
}
