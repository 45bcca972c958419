/*
 * Posts a FirebaseSaveTokenRequest to the server, and the reply is read with no typed model.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.FirebaseSaveTokenRequest
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface FirebaseService {

    @POST("usuario/salvaTokenFireBase")
    fun registerToken(@Body token: FirebaseSaveTokenRequest): Single<Any>
}
