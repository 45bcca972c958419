// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.view.CameraView

class FotoapparatBuilder internal constructor(private val context: Context) {

    private var view: CameraView? = null

    fun into(view: CameraView): FotoapparatBuilder {
        this.view = view
        return this
    }

    fun build(): Fotoapparat = Fotoapparat(context, view)
}
