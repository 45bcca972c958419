/*
 * One GET endpoint with no parameters that returns a list of FirstAccessResponse entries.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.response.FirstAccessResponse
import io.reactivex.Single
import retrofit2.http.GET

interface FirstAccessService {

    @GET("primeiroAcesso")
    fun getFirstAccess(): Single<List<FirstAccessResponse>>
}
