/*
 * Drives a media pick from a fragment. initiate shows a two-item chooser. The camera branch goes
 * through cameraPermissionDispatcher and starts the capture intent only once the permission is
 * granted, while the gallery branch starts a content picker at once. The fragment must forward
 * onRequestPermissionsResult and onActivityResult here, because results arrive only through it.
 * photoFile links openCamera to the camera result: the capture result carries no file, so the file
 * the camera was told to write is remembered. Every camera or gallery result that onActivityResult
 * accepts ends in one call to onMediaReady or onMediaFailed.
 */
package br.com.telvazo.apcap.utils.helpers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.webkit.MimeTypeMap

import java.io.File
import java.io.IOException

/**
 * These codes are passed to the permission request and to startActivityForResult. onActivityResult
 * returns at once for any code other than the camera and gallery ones, so the fragment can forward
 * all of its results here.
 */
private const val PERMISSION_REQUEST_CODE = 925
private const val CAMERA_REQUEST_CODE = 926
private const val GALLERY_REQUEST_CODE = 927
// The FileProvider the manifest declares; the camera app writes the photo through it.
private const val FILE_PROVIDER_AUTHORITY = "br.com.ideamaker.apcapsp.fileprovider"

/**
 * Lets the user take a photo with the camera or pick a file from the gallery (only images when
 * imagesOnly, images and videos otherwise) and hands it over as a File. The fragment forwards its
 * onRequestPermissionsResult and onActivityResult here.
 */
class UpdateMediaHelper(
        private val fragment: Fragment,
        private val onRequestReady: OnRequestReady,
        private val imagesOnly: Boolean = false
) {

    /**
     * On failure, code is one of the ERROR_ constants below. msg is null for a cancel or for a
     * result with no uri.
     */
    interface OnRequestReady {
        fun onMediaReady(file: File?, fromCamera: Boolean, isImage: Boolean)
        fun onMediaFailed(code: Int, msg: String?)
    }

    companion object {
        const val ERROR_PERMISSION_DENIED = 1
        const val ERROR_CANCELED = 2
        const val ERROR_FILE = 3
    }

    /**
     * openCamera sets this just before starting the capture, and the camera result reads it back.
     * It keeps the last photo's file until the next capture replaces it.
     */
    private var photoFile: File? = null

    /**
     * Asks for CAMERA under PERMISSION_REQUEST_CODE. On grant it goes straight on to openCamera.
     * On denial it reports ERROR_PERMISSION_DENIED with the missing permissions joined into the
     * message. The gallery picker is started without this check.
     */
    private val cameraPermissionDispatcher = PermissionDispatcherHelper(
            fragment,
            PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.CAMERA),
            object : PermissionDispatcherHelper.OnPermissionResult {
                override fun onAllPermissionsGranted(requestCode: Int) {
                    openCamera()
                }

                override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>, deniedPermissionsWithNeverAskAgainOption: List<String>) {
                    onRequestReady.onMediaFailed(ERROR_PERMISSION_DENIED, "Permissão negada: ${deniedPermissions.joinToString()}")
                }
            })

    /**
     * Asks whether the media comes from the camera or from the gallery.
     */
    fun initiate() {
        // Item 0 is the camera and any other index is the gallery.
        AlertDialog.Builder(fragment.requireContext())
                .setItems(arrayOf("Câmera", "Galeria")) { _, which ->
                    if (which == 0) cameraPermissionDispatcher.dispatchPermissions() else openGallery()
                }
                .show()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        cameraPermissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != CAMERA_REQUEST_CODE && requestCode != GALLERY_REQUEST_CODE) return

        // Any result other than RESULT_OK counts as ERROR_CANCELED, including backing out of the
        // camera or the picker.
        if (resultCode != Activity.RESULT_OK) {
            onRequestReady.onMediaFailed(ERROR_CANCELED, null)
            return
        }

        if (requestCode == CAMERA_REQUEST_CODE) {
            // The camera writes to the EXTRA_OUTPUT uri instead of returning data, so the file
            // reported is the one prepared in openCamera. A camera result is always reported as an
            // image.
            onRequestReady.onMediaReady(photoFile, true, true)
        } else {
            readPickedFile(data)
        }
    }

    private fun openCamera() {
        val context = fragment.requireContext()
        // This is the app-specific pictures directory on external storage. It is null when that
        // storage is unavailable, and then the request ends as ERROR_FILE.
        val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (directory == null) {
            onRequestReady.onMediaFailed(ERROR_FILE, "Armazenamento indisponível")
            return
        }

        // The current time in milliseconds gives each photo a distinct name.
        val file = File(directory, "photo_${System.currentTimeMillis()}.jpg")
        photoFile = file
        // The camera app gets a content uri from the FileProvider rather than a file path.
        // FLAG_GRANT_WRITE_URI_PERMISSION lets it write the photo to that uri.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }

    private fun openGallery() {
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, which
        // readPickedFile relies on.
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        if (imagesOnly) {
            intent.type = "image/*"
        } else {
            // With a wildcard type, EXTRA_MIME_TYPES narrows the choice to images and videos.
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
        fragment.startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    // The picked content is copied into the app's cache, since it may not be a file of its own.
    private fun readPickedFile(data: Intent?) {
        val uri = data?.data
        if (uri == null) {
            onRequestReady.onMediaFailed(ERROR_FILE, null)
            return
        }

        val resolver = fragment.requireContext().contentResolver
        val mimeType = resolver.getType(uri)
        // The extension follows the reported MIME type, so image/jpeg gives jpg. A type the map
        // does not know gives tmp.
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "tmp"
        val file = File(fragment.requireContext().cacheDir, "media_${System.currentTimeMillis()}.$extension")
        // use closes both streams even when the copy throws. A null input stream is turned into an
        // IOException, so it also ends as ERROR_FILE with its message.
        try {
            val input = resolver.openInputStream(uri) ?: throw IOException("Arquivo não encontrado")
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
        } catch (e: IOException) {
            onRequestReady.onMediaFailed(ERROR_FILE, e.message)
            return
        }

        // isImage follows the MIME type. When the resolver reports no type, the file counts as an
        // image only if the picker was limited to images.
        onRequestReady.onMediaReady(file, false, mimeType?.startsWith("image/") ?: imagesOnly)
    }
}
