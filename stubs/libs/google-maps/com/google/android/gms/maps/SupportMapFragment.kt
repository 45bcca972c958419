// Plain stand-in for the Google Maps Android API, written from this app's calls. It lets the
// app's code run: it does no network and no rendering, and keeps what it is given.
package com.google.android.gms.maps

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A support Fragment whose view is a plain, empty FrameLayout, which its GoogleMap takes for the
 * map's view. getMapAsync hands over this fragment's GoogleMap once the view exists (at once if it
 * already does).
 */
open class SupportMapFragment : Fragment() {

    private val map = GoogleMap()
    private val pendingCallbacks = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            FrameLayout(inflater.context).also { map.view = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { it.onMapReady(map) }
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view != null) callback.onMapReady(map) else pendingCallbacks.add(callback)
    }

    companion object {
        @JvmStatic
        fun newInstance(): SupportMapFragment = SupportMapFragment()
    }
}
