// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion

/** A camera seen on a view of [width] by [height] dp, in Web Mercator (the world is 256·2^zoom dp wide). */
class Projection internal constructor(private val camera: CameraPosition?, private val width: Float, private val height: Float) {

    /** The region in view around the camera's target, or null before any camera. */
    val visibleRegion: VisibleRegion?
        get() {
            val camera = camera ?: return null
            val world = 256 * Math.pow(2.0, camera.zoom.toDouble())
            val x = (camera.target.longitude + 180) / 360 * world
            val sin = Math.sin(Math.toRadians(camera.target.latitude))
            val y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world
            fun at(x: Double, y: Double) =
                    LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world)))), x / world * 360 - 180)
            return VisibleRegion(LatLngBounds(at(x - width / 2, y + height / 2), at(x + width / 2, y - height / 2)))
        }
}
