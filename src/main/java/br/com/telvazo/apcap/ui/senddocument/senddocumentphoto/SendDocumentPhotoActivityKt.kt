/*
 * Builds the intent that opens the photo capture screen and holds the request code used for its
 * permission request.
 */
@file:JvmName("SendDocumentPhotoActivityKt")

package br.com.telvazo.apcap.ui.senddocument.senddocumentphoto

import android.content.Context
import android.content.Intent

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Identifies the camera and storage permission request, so that the helper can match the result
 * callback to it.
 */
internal const val MY_CAMERA_PERMISSION = 136

/**
 * The boolean extra is stored under the same literal key that SendDocumentPhotoActivity reads in
 * onCreate.
 */
fun Context.createSendDocumentPhotoActivity(isSelfieStep: Boolean): Intent {
    return AnkoInternals.createIntent(this, SendDocumentPhotoActivity::class.java,
            arrayOf("\$PACKAGE_NAME.EXTRA_IS_SELFIE_STEP" to isSelfieStep))
}
