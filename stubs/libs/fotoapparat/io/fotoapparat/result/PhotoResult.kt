// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat.result

import android.graphics.Bitmap
import io.fotoapparat.parameter.Resolution

/**
 * The outcome of taking a picture: the photo, or null when none was taken (always, with no camera
 * behind Fotoapparat). toBitmap resizes the photo to the size sizeTransformer gives for its own.
 */
class PhotoResult(private val photo: BitmapPhoto?) {

    fun toBitmap(sizeTransformer: (Resolution) -> Resolution = { it }): PendingResult<BitmapPhoto> {
        val photo = photo ?: return PendingResult(null)
        val size = sizeTransformer(Resolution(photo.bitmap.width, photo.bitmap.height))
        if (size.width == photo.bitmap.width && size.height == photo.bitmap.height) {
            return PendingResult(photo)
        }
        return PendingResult(BitmapPhoto(
                Bitmap.createScaledBitmap(photo.bitmap, size.width, size.height, true),
                photo.rotationDegrees))
    }
}
