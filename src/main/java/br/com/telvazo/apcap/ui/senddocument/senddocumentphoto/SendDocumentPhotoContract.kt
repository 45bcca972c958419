/*
 * Defines the two sides of the photo capture screen. The View methods let the presenter pick the
 * lens, show the taken photo, toggle loading, report errors, change the step and close the screen.
 * The Presenter methods receive the step flag and the shots, and handle sending.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import br.com.telvazo.apcap.ui.base.BasePresenter
import br.com.telvazo.apcap.ui.base.BaseView

import io.fotoapparat.result.PhotoResult

import java.io.File

interface SendDocumentPhotoContract {

    interface View : BaseView<SendDocumentPhotoContract.Presenter> {
        fun changeCamera(setFrontCamera: Boolean)
        fun displayPhoto(path: String)
        fun displayLoading(loading: Boolean)
        fun displayError(error: String?)
        fun setStep(isSelfieStep: Boolean)
        fun finishThisActivity()
    }

    interface Presenter : BasePresenter<SendDocumentPhotoContract.View> {
        fun setIsSelfie(isSelfie: Boolean)
        fun sendPicture()
        fun onPictureTaken(photo: File)
        fun onShootClick(picture: PhotoResult)
    }
}
