/*
 * Shows one marker on a Google map at coordinates passed in the launching intent. onCreate sets
 * the layout and toolbar, then asks the map fragment for its map asynchronously. When the map is
 * ready it is stored and the presenter is asked to load data. The presenter is built lazily on
 * that first use and calls back displayMap, which resets the map, adds the marker and centres the
 * camera.
 */
package br.com.telvazo.apcap.ui.map

import android.os.Bundle
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MapActivityExpiration : ExpirationBaseActivity(), MapContract.View, OnMapReadyCallback {

    /**
     * Built on first access, which happens in onMapReady, so the extras are read then. Missing
     * extras become 0.0, and the view is attached before the presenter is returned.
     */
    private val mPresenter: MapContract.Presenter by lazy {
        MapPresenter(
                intent.getDoubleExtra("br.com.ideamaker.apcapsp.EXTRA_LATITUDE", 0.0),
                intent.getDoubleExtra("br.com.ideamaker.apcapsp.EXTRA_LONGITUDE", 0.0)
        ).also { it.attachView(this) }
    }

    /**
     * Assigned only in onMapReady, so setMap must not run before then or the access throws.
     */
    private lateinit var mMap: GoogleMap

    override fun setPresenter() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        setToolbar(getString(R.string.map_title), true)
        setMapFragment()
    }

    private fun setMapFragment() {
        val supportMapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment) as SupportMapFragment ?: SupportMapFragment.newInstance().also {
            supportFragmentManager.beginTransaction().replace(R.id.mapFragment, it).commit()
        }
        supportMapFragment.getMapAsync(this)
    }

    override fun displayMap(latidude: Double, longitude: Double) {
        setMap(latidude, longitude)
    }

    private fun setMap(latitudePlace: Double, longitudePlace: Double) {
        mMap.clear()
        mMap.uiSettings.isMapToolbarEnabled = false
        mMap.uiSettings.isTiltGesturesEnabled = false
        mMap.uiSettings.isCompassEnabled = false
        mMap.setPadding(0, 0, 0, 0)
        mMap.addMarker(MarkerOptions().position(LatLng(latitudePlace, longitudePlace)))
        // The camera moves only after the map has finished loading; for example, coordinates
        // (-23.5, -46.6) end up centred at zoom level 15.
        mMap.setOnMapLoadedCallback {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitudePlace, longitudePlace), 15f))
        }
    }

    /**
     * A null map is ignored, so the presenter never loads and no marker appears.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.let {
            mMap = it
            mPresenter.loadMapData()
        }
    }
}
