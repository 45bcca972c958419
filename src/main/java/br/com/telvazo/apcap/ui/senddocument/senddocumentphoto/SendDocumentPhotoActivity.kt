/*
 * Captures either a selfie or a document photo with a Fotoapparat camera and hands it to a
 * presenter for sending. onCreate reads the step flag from the intent, requests permissions, sets
 * the labels and camera, and then tells the presenter which step is active. The camera instance is
 * rebuilt by setCamera on resume, on permission grant and on every step change. The presenter
 * drives the screen back through the View methods: showing the taken photo, switching step,
 * toggling loading and reporting errors. While isLoading is true, the shutter and send clicks are
 * ignored.
 */
package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.BaseActivity
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.PermissionDispatcherHelper

import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.fotoapparat.selector.manualJpegQuality

import kotlinx.android.synthetic.main.activity_send_document_photo.*

import org.jetbrains.anko.longToast

class SendDocumentPhotoActivity : BaseActivity(), SendDocumentPhotoContract.View, PermissionDispatcherHelper
.OnPermissionResult {

    private var isLoading: Boolean = false
    private lateinit var photoApparat: Fotoapparat
    // Created on first access, which is the setIsSelfie call in onCreate, and attached to this
    // activity as its view.
    private val presenter: SendDocumentPhotoContract.Presenter by lazy { SendDocumentPhotoPresenter().apply { attachView(this@SendDocumentPhotoActivity) } }
    // Results reach the helper only through onRequestPermissionsResult below; it then calls
    // onAllPermissionsGranted or onPermissionsDenied on this activity.
    private val permissionsHelper = PermissionDispatcherHelper(this, MY_CAMERA_PERMISSION, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE), this)
    // Defaults to the selfie step; it is overwritten from the intent in onCreate and later by
    // setStep.
    private var isSelfieStep = true
    // Read once; the front lens is chosen only when this is true and the selfie step is active.
    private val hasFrontCamera: Boolean by lazy { packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_document_photo)

        // The key must match the one written by createSendDocumentPhotoActivity exactly; a missing
        // extra falls back to the selfie step.
        isSelfieStep = intent.getBooleanExtra("\$PACKAGE_NAME.EXTRA_IS_SELFIE_STEP", true)
        permissionsHelper.dispatchPermissions()
        setView()
        presenter.setIsSelfie(isSelfieStep)
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        setCamera()
    }

    override fun onPause() {
        // setView in onCreate has already built the camera, so the lateinit field is set here;
        // onResume builds a fresh instance again.
        photoApparat.stop()
        super.onPause()
    }

    override fun onDestroy() {
        photoApparat.stop()
        super.onDestroy()
    }

    // Keeps the local flag and the presenter in step, then redraws the labels and rebuilds the
    // camera for the new lens.
    override fun setStep(isSelfieStep: Boolean) {
        this.isSelfieStep = isSelfieStep
        presenter.setIsSelfie(isSelfieStep)
        setView()
    }

    private fun setView() {
        // Each step starts with no captured photo shown and sending disabled until displayPhoto
        // enables it.
        enableButton(false)
        sendDocumentYourPhotoIv.setVisible(false)
        if (isSelfieStep) {
            sendDocumentStepNameTv.text = getString(R.string.send_document_selfie_step_title)
            sendDocumentSubtitleTv.text = getString(R.string.send_document_selfie_step_subtitle)
            sendDocumentStepIconIv.setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_person_silhouette))
        } else {
            sendDocumentStepNameTv.text = getString(R.string.send_document_document_step_title)
            sendDocumentSubtitleTv.text = getString(R.string.send_document_document_step_subtitle)
            sendDocumentStepIconIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_document_title))
        }

        // Rebuilding here is what moves the camera between the front and back lens when the step
        // changes.
        setCamera()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setListeners() {
        closeIv.setOnClickListener {
            onBackPressed()
        }

        sendDocumentTakePhotoIv.setOnClickListener {
            if (!isLoading) {
                // The takePicture result is passed straight to the presenter, which then decides
                // what to show.
                presenter.onShootClick(photoApparat.takePicture())
            }
        }
        sendDocumentBtn.setOnClickListener {
            if (!isLoading) {
                presenter.sendPicture()
            }
        }
    }

    private fun setCamera() {
        // Each call builds a new instance that replaces the previous one, stopping the previous one first.
        if (::photoApparat.isInitialized) {
            photoApparat.stop()
        }
        photoApparat = Fotoapparat
                .with(this)
                .into(sendDocumentPhotoCamera)
                .build()
        // For example, a selfie step on a device without a front camera falls back to the back
        // lens, and the document step always uses the back lens.
        changeCamera(isSelfieStep && hasFrontCamera)
        displayPhotoPreview()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onAllPermissionsGranted(requestCode: Int) {
        setCamera()
    }

    override fun onPermissionsDenied(requestCode: Int, deniedPermissions: MutableList<String>, deniedPermissionsWithNeverAskAgainOption: MutableList<String>) {
        // Any denial explains that the camera is needed and closes this screen.
        displayError(getString(R.string.permission_camera_denied))
        finishThisActivity()
    }

    override fun setPresenter() {
    }

    override fun changeCamera(setFrontCamera: Boolean) {
        // Both lenses share the same configuration, with JPEG quality fixed at 80.
        photoApparat.switchTo(if (setFrontCamera) front() else back(),
                CameraConfiguration(
                        jpegQuality = manualJpegQuality(80)
                ))
    }

    // Stops the live camera and shows the image at path, then turns the shutter into a close
    // button whose click returns to live preview through displayPhotoPreview.
    override fun displayPhoto(path: String) {
        sendDocumentYourPhotoIv.setVisible(true)
        enableButton(true)
        photoApparat.stop()
        sendDocumentYourPhotoIv.setImageURI(Uri.parse(path))
        sendDocumentTakePhotoIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_close_black))
        sendDocumentTakePhotoIv.setOnClickListener {
            displayPhotoPreview()
        }
    }

    private fun enableButton(enable: Boolean) {
        sendDocumentBtn.isEnabled = enable
        // The button is dimmed to 0.42 alpha while disabled and returns to full opacity when
        // enabled.
        sendDocumentBtn.alpha = (if (enable) 1f else .42f)
    }

    private fun displayPhotoPreview() {
        photoApparat.start()
        enableButton(false)
        sendDocumentTakePhotoIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_camera))
        sendDocumentYourPhotoIv.setVisible(false)
        // Restores the shutter and send listeners, undoing the close-button listener that
        // displayPhoto installed.
        setListeners()
    }

    override fun displayLoading(loading: Boolean) {
        // This flag is the guard that the click listeners check before shooting or sending.
        isLoading = loading
        sendDocumentBtn.setLoading(loading)
    }

    override fun displayError(error: String?) {
        // A null message falls back to the generic unknown-error text.
        longToast(error ?: getString(R.string.unknown_error))
    }

    override fun finishThisActivity() {
        // Closing goes through the normal back handling rather than calling finish directly.
        onBackPressed()
    }
}
