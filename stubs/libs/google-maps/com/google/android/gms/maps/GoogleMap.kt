// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Keeps the markers, camera, padding, settings and listeners it is given. Nothing is drawn: the
 * map counts as loaded once its view is laid out, the camera reports idle after each move, and
 * the projection shows what the camera and the view's size take in.
 */
class GoogleMap internal constructor() {

    private val keptMarkers = mutableListOf<Marker>()
    private val keptPadding = IntArray(4)
    private var infoWindowAdapter: InfoWindowAdapter? = null
    private var onCameraIdleListener: OnCameraIdleListener? = null

    /** The map's view, set by its SupportMapFragment. */
    internal var view: View? = null

    val uiSettings = UiSettings()

    /** The projection of the current camera on the view's size, in dp. */
    val projection: Projection
        get() {
            val density = view?.resources?.displayMetrics?.density ?: 1f
            return Projection(cameraPosition, (view?.width ?: 0) / density, (view?.height ?: 0) / density)
        }

    var isMyLocationEnabled = false

    /** The last camera position given, or null before any. */
    var cameraPosition: CameraPosition? = null
        private set

    /** The markers kept, in the order they were added. */
    val markers: List<Marker>
        get() = keptMarkers.toList()

    /** The padding kept: left, top, right, bottom. */
    val padding: IntArray
        get() = keptPadding.copyOf()

    fun addMarker(options: MarkerOptions): Marker = Marker(options).also { keptMarkers.add(it) }

    /** Removes every marker. */
    fun clear() {
        keptMarkers.clear()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        keptPadding[0] = left
        keptPadding[1] = top
        keptPadding[2] = right
        keptPadding[3] = bottom
    }

    /** Keeps the camera at the update's position and posts onCameraIdle (through the view, so after its layout). */
    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom)
        view?.post { onCameraIdleListener?.onCameraIdle() }
    }

    /** Nothing is animated: the camera is kept at the update's position at once. */
    fun animateCamera(update: CameraUpdate) {
        moveCamera(update)
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    /** Calls [callback] once, when the view is laid out (posted through the view, as onCameraIdle). */
    fun setOnMapLoadedCallback(callback: OnMapLoadedCallback?) {
        view?.post { callback?.onMapLoaded() }
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        onCameraIdleListener = listener
    }

    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker?): View?

        fun getInfoContents(marker: Marker?): View?
    }

    fun interface OnMapLoadedCallback {
        fun onMapLoaded()
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }
}
