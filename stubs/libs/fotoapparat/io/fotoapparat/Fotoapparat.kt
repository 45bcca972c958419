// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.view.CameraView

/**
 * Keeps the view, the lens selector and the configuration it is given, and whether it is started.
 * No camera is opened, so a picture taken holds no photo.
 */
class Fotoapparat internal constructor(
        private val context: Context,
        private val view: CameraView?
) {

    private var started = false
    private var lensPosition: LensPositionSelector? = null
    private var configuration: CameraConfiguration? = null

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        this.lensPosition = lensPosition
        this.configuration = cameraConfiguration
    }

    fun takePicture(): PhotoResult = PhotoResult(null)

    companion object {
        @JvmStatic
        fun with(context: Context): FotoapparatBuilder = FotoapparatBuilder(context)
    }
}
