/*
 * Declares Retrofit calls for draw results: a paged POST for the list, a GET for one draw by id,
 * and a GET for feedback filtered by product.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.PaginationRequest
import br.com.telvazo.apcap.data.remote.models.response.ResultResponse
import br.com.telvazo.apcap.data.remote.models.response.ResultsResponse
import br.com.telvazo.apcap.data.remote.models.response.WinnerFeedbackResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface WinnersService {

    @POST("resultados")
    fun getWinners(@Body winners: PaginationRequest): Single<ResultResponse>

    /**
     * The id is put into the URL path; Retrofit throws when a path value is null, so callers must
     * pass a non-null id.
     */
    @GET("resultados/{drawId}")
    fun getWinnerDetails(@Path("drawId") drawId: Int?): Single<ResultsResponse>

    @GET("feedback/ganhadores")
    fun getWinnerFeedback(@Query("produto") product: String): Single<List<WinnerFeedbackResponse>>
}
