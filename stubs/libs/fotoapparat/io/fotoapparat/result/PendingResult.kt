// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat.result

/** A result that is already settled: whenAvailable hands it over at once (null when there is none). */
class PendingResult<T> internal constructor(private val result: T?) {

    fun whenAvailable(callback: (T?) -> Unit) {
        callback(result)
    }
}
