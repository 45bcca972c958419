// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat.result

import android.graphics.Bitmap

/** A photo as a bitmap, with how far the camera had it turned. */
data class BitmapPhoto(
        val bitmap: Bitmap,
        val rotationDegrees: Int
)
