/*
 * Takes a camera shot, rotates it upright, saves it to a file and uploads it as either a selfie or
 * a document. onShootClick scales the shot and passes it to rotateImage, then savePicture, then
 * onPictureTaken, which keeps the file in currentPicture. sendPicture later uploads that file.
 * currentStep, set by setIsSelfie, picks the upload key and is passed to the save call. Every
 * subscription goes into compositeDisposable, and view callbacks use safe calls, so results that
 * arrive after detachView do nothing.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Log

import br.com.telvazo.apcap.data.repositories.InstantaneousRepository
import br.com.telvazo.apcap.utils.extensions.singleSubscribe

import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.result.transformer.scaled
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.io.File

/**
 * Field keys given to triagemUpload, telling the upload whether the file is the document or the
 * selfie.
 */
private const val IMAGE_DOC_NAME = "urlDoc"
private const val IMAGE_SELFIE_NAME = "urlSelfie"

class SendDocumentPhotoPresenter: SendDocumentPhotoContract.Presenter {

    /**
     * Holds the most recently saved shot, so a retake replaces the earlier file before sending.
     */
    private var currentPicture: File? = null

    internal var view: SendDocumentPhotoContract.View? = null
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Defaults to Selfie until setIsSelfie says otherwise.
     */
    private var currentStep: PhotoType = PhotoType.Selfie


    override fun setIsSelfie(isSelfie: Boolean) {
        currentStep = if (isSelfie) PhotoType.Selfie else PhotoType.Doc
    }

    override fun attachView(mvpView: SendDocumentPhotoContract.View?) {
        view = mvpView
    }

    override fun detachView() {
        // A disposed CompositeDisposable disposes anything added to it later, so this presenter
        // can't start new work after detaching.
        compositeDisposable.dispose()
        view = null
    }

    override fun onShootClick(picture: PhotoResult) {

        // Each dimension is multiplied by 0.25, so a 4000x3000 shot becomes 1000x750 before
        // rotation.
        picture.toBitmap(scaled(scaleFactor = 0.25f))
                .whenAvailable { bitmapPhoto ->
                    Log.d(this::class.java.simpleName, "BitmapPhoto is Available")
                    // A null bitmap is dropped silently, and the view gets no error.
                    if (bitmapPhoto != null)
                        compositeDisposable.add(
                                singleSubscribe(
                                        single = rotateImage(bitmapPhoto),
                                        onSingleSubscribed = { resultBitmap ->
                                            savePicture(resultBitmap)
                                        },
                                        onSingleError = {
                                            view?.displayError(it.message)
                                        })
                        )


                }

    }

    internal fun rotateImage(bitmapPhoto: BitmapPhoto): Single<Bitmap> {
        return Single.create {
            Log.d(this::class.java.simpleName, "Rotate Image")
            try {
                val matrix = Matrix()
                // The angle is negated to undo the camera's reported rotation; a rotationDegrees
                // of 90 gives a -90 turn, which swaps width and height in the new bitmap.
                matrix.postRotate(-bitmapPhoto.rotationDegrees.toFloat())
                it.onSuccess(Bitmap.createBitmap(bitmapPhoto.bitmap, 0, 0,
                        bitmapPhoto.bitmap.width, bitmapPhoto.bitmap.height,
                        matrix, true))
            } catch (e: Exception) {
                // The failure reaches onSingleError in onShootClick, which shows its message.
                it.onError(e)
            }
        }
    }

    internal fun savePicture(bitmapPhoto: Bitmap) {
        // The saved file goes to onPictureTaken; a save failure is shown but leaves currentPicture
        // unchanged.
        compositeDisposable.add(
                singleSubscribe(
                        single = InstantaneousRepository.savePicture(bitmapPhoto, currentStep.toString()),
                        onSingleSubscribed = {
                            onPictureTaken(it)
                        },
                        onSingleError = {
                            view?.displayError(it.message)
                        })
        )
    }

    override fun onPictureTaken(photo: File) {
        currentPicture = photo
        view?.displayPhoto(photo.path)
    }

    override fun sendPicture() {

        // The selfie branch ends by telling the view to change step, while the document branch
        // closes the screen.
        if (currentStep == PhotoType.Selfie)
            sendSelfie()
        else
            sendDocument()

    }

    private fun sendDocument() {
        view?.displayLoading(true)
        Log.d("LOGHELPER", "Sending Photo... \nDocument: Doc")
        // With no saved picture, nothing is uploaded.
        currentPicture?.let {
            compositeDisposable.add(
                    singleSubscribe(
                            single = InstantaneousRepository.triagemUpload(it, IMAGE_DOC_NAME),
                            onSingleSubscribed = {
                                view?.displayLoading(false)
                                view?.finishThisActivity()
                            },
                            onSingleError = {
                                view?.displayLoading(false)
                                view?.displayError(it.message)
                            })
            )
        }
    }

    private fun sendSelfie() {
        view?.displayLoading(true)
        Log.d("LOGHELPER", "Sending Photo... \nDocument: Selfie")
        currentPicture?.let {
            compositeDisposable.add(
                    singleSubscribe(
                            single = InstantaneousRepository.triagemUpload(it, IMAGE_SELFIE_NAME),
                            onSingleSubscribed = {
                                view?.displayLoading(false)
                                view?.setStep(false)
                            },
                            onSingleError = {
                                view?.displayLoading(false)
                                view?.displayError(it.message)
                            })
            )
        }
    }
}
