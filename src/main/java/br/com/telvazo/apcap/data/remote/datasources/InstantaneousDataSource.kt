/*
 * Wraps the wallet, transfer and extract calls of one service and adds two file helpers:
 * savePicture writes a Bitmap to a file, and triagemUpload turns a file into a multipart part and
 * uploads it. Network calls hand their request straight to the service. The file steps run inside
 * Single.create, so any exception reaches the subscriber as onError instead of being thrown to the
 * caller.
 */
package br.com.telvazo.apcap.data.remote.datasources

import android.graphics.Bitmap
import android.os.Environment
import android.util.Log

import br.com.telvazo.apcap.NetworkConstants
import br.com.telvazo.apcap.data.remote.ServiceGenerator
import br.com.telvazo.apcap.data.remote.interceptors.AddCookieInterceptor
import br.com.telvazo.apcap.data.remote.models.request.TransfereLotericaRequest
import br.com.telvazo.apcap.data.remote.models.request.TransfereSaldoPlataformaRequest
import br.com.telvazo.apcap.data.remote.models.request.WalletExtractRequest
import br.com.telvazo.apcap.data.remote.models.response.TransfereLotericaResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletBalanceResponse
import br.com.telvazo.apcap.data.remote.models.response.WalletExtractItemResponse
import br.com.telvazo.apcap.data.remote.services.InstantaneousService

import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object InstantaneousDataSource {

    private const val IMAGE_MIME = "image/*"

    private val service: InstantaneousService = ServiceGenerator.createCommonService(
        service = InstantaneousService::class.java,
        interceptorList = listOf(AddCookieInterceptor()),
        baseUrl = NetworkConstants.baseUrl
    )

    fun getCarteira(): Single<WalletBalanceResponse> {
        return service.getCarteira()
    }

    fun transfereSaldoPlataforma(request: TransfereSaldoPlataformaRequest): Single<Any> {
        return service.transfereSaldoPlataforma(request)
    }

    fun transfereLoterica(request: TransfereLotericaRequest): Single<TransfereLotericaResponse> {
        return service.transfereLoterica(request)
    }

    fun getExtract(request: WalletExtractRequest): Single<List<WalletExtractItemResponse>> {
        return service.getExtract(period = request)
    }

    /**
     * The url argument becomes the multipart form field name, not an address; the upload only
     * starts once createPart has emitted the part.
     */
    fun triagemUpload(image: File, url: String): Single<Any> {
        return createPart(image, paramMultipart = url)
            .flatMap { service.triagemUpload(it) }
    }

    fun savePicture(
        photo: Bitmap,
        name: String,
        path: File? = null
    ): Single<File> {
        return Single.create { emitter ->
            try {
                // With no path, the public Pictures directory is used; missing folders are created
                // before the file is opened.
                val pathAux = path?.absoluteFile ?: File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                )

                if (!pathAux.exists())
                    pathAux.mkdirs()

                // For name "123" the file is doc_123.png inside pathAux; an existing file of that
                // name is overwritten.
                val imageFile = File(pathAux, "/doc_$name.png")
                Log.d("File", imageFile.absolutePath)

                // The bitmap is written as JPEG at quality 85, and use closes the stream after the
                // flush or on any exception.
                FileOutputStream(imageFile).use { fOut ->
                    photo.compress(Bitmap.CompressFormat.JPEG, 85, fOut)

                    fOut.flush()
                }

                emitter.onSuccess(imageFile)
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }
    }

    /**
     *
     * @param paramMultipart - api param for multipart upload
     * @param mimeType - mime type of file
     */
    private fun createPart(
        file: File,
        mimeType: String = IMAGE_MIME,
        paramMultipart: String
    ): Single<MultipartBody.Part> {
        // The part takes the file's own name as its filename, so doc_123.png is sent under that
        // name in the field given by paramMultipart; an exception while building the body is
        // emitted as an error.
        return Single.create { emitter ->
            try {
                val requestBody = RequestBody.create(MediaType.parse(mimeType), file)
                emitter.onSuccess(
                    MultipartBody.Part.createFormData(
                        paramMultipart,
                        file.name,
                        requestBody
                    )
                )
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

}
