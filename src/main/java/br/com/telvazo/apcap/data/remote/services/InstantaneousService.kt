/*
 * Retrofit endpoints for an image upload, reading a wallet balance, reading its extract for a
 * period, and two balance transfers. All of them run as RxJava Singles, and the upload is the only
 * multipart request.
 */
package br.com.telvazo.apcap.data.remote.services

import br.com.telvazo.apcap.data.remote.models.request.TransfereLotericaRequest
import br.com.telvazo.apcap.data.remote.models.request.TransfereSaldoPlataformaRequest
import br.com.telvazo.apcap.data.remote.models.request.WalletExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.TransfereLotericaResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletBalanceResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface InstantaneousService {

    @POST("instantaneo/triagemUpload")
    @Multipart
    fun triagemUpload(@Part picture: MultipartBody.Part): Single<Any>

    @GET("instantaneo/getCarteira")
    fun getCarteira(): Single<WalletBalanceResponse>

    /**
     * The request body holds the extract period.
     */
    @POST("instantaneo/extrato")
    fun getExtract(@Body period: WalletExtractRequest): Single<List<WalletExtractItemResponse>>

    @POST("instantaneo/transfereLoterica")
    fun transfereLoterica(@Body transferValue: TransfereLotericaRequest): Single<TransfereLotericaResponse>

    /**
     * Unlike transfereLoterica, this transfer has no typed response model.
     */
    @POST("instantaneo/transfereSaldoPlataforma")
    fun transfereSaldoPlataforma(@Body transferValue: TransfereSaldoPlataformaRequest): Single<Any>
}
