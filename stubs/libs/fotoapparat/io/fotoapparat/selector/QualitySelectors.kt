// Plain stand-in for Fotoapparat (the camera library), written from this app's calls. It lets the
// app's code run: there is no camera behind it (no preview, no capture), and it keeps what it is given.
package io.fotoapparat.selector

/** Picks a JPEG quality within the range a camera supports, or null when none fits. */
typealias QualitySelector = IntRange.() -> Int?

fun manualJpegQuality(quality: Int): QualitySelector = { quality.takeIf { it in this } }
