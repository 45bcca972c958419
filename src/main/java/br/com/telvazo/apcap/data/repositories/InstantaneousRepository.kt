/*
 * Wraps InstantaneousDataSource for the wallet: balance, the two transfer kinds, statement lookup,
 * and saving and uploading a photo. Each is returned as an RxJava Single, and the only work done
 * here is building the request objects.
 */
package br.com.telvazo.apcap.data.repositories

import android.graphics.Bitmap

import br.com.telvazo.apcap.data.remote.datasources.InstantaneousDataSource
import br.com.telvazo.apcap.data.remote.models.request.TransfereLotericaRequest
import br.com.telvazo.apcap.data.remote.models.request.TransfereSaldoPlataformaRequest
import br.com.telvazo.apcap.data.remote.models.request.WalletExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.TransfereLotericaResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletBalanceResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse

import io.reactivex.Single

import java.io.File

object InstantaneousRepository {

    fun getCarteira(): Single<WalletBalanceResponse> {
        return InstantaneousDataSource.getCarteira()
    }

    fun transfereSaldoPlataforma(value: Int): Single<Any> {
        // The amount goes into the request as its decimal string, so 1500 is sent as "1500". No
        // range check is made here, so zero or negative values pass through unchanged.
        return InstantaneousDataSource.transfereSaldoPlataforma(TransfereSaldoPlataformaRequest(value.toString()))
    }

    fun transfereLoterica(value: Int): Single<TransfereLotericaResponse> {
        return InstantaneousDataSource.transfereLoterica(TransfereLotericaRequest(value.toString()))
    }

    fun getExtract(period: Int): Single<List<WalletExtractItemResponse>> {
        // period is turned into a string the same way, so 30 is sent as "30".
        return InstantaneousDataSource.getExtract(WalletExtractRequest(period.toString()))
    }

    fun triagemUpload(picture: File, url: String): Single<Any> {
        return InstantaneousDataSource.triagemUpload(picture, url)
    }

    /**
     * Returns the saved File, whose type fits the picture argument of triagemUpload, so a captured
     * bitmap can be saved first and then uploaded.
     */
    fun savePicture(photo: Bitmap, name: String): Single<File> {
        return InstantaneousDataSource.savePicture(photo, name)
    }

}
