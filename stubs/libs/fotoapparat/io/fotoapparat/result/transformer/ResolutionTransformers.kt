// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat.result.transformer

import io.fotoapparat.parameter.Resolution

/** Scales both sides of a resolution by scaleFactor. */
fun scaled(scaleFactor: Float): (Resolution) -> Resolution = {
    Resolution((it.width * scaleFactor).toInt(), (it.height * scaleFactor).toInt())
}
