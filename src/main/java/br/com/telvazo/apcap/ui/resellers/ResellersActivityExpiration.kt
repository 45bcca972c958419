/*
 * Shows resellers on a map. The map fragment is reused or created, and setMap configures the ready
 * map. Each camera stop then sends the visible bounds to ResellersPresenter, which answers through
 * displayResellers, centerOnLocation and displayError. When Constants.REQUIRES_LOCATION is set, a
 * LocationHelper feeds location updates to the presenter. The search row opens place autocomplete
 * limited to Brazil under request code 1001, and onActivityResult zooms to the chosen place.
 */
package br.com.telvazo.apcap.ui.resellers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.Toast

import br.com.telvazo.apcap.Constants
import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.remote.models.response.ResellerResponse
import br.com.telvazo.apcap.ui.base.ExpirationBaseActivity
import br.com.telvazo.apcap.utils.extensions.setVisible
import br.com.telvazo.apcap.utils.helpers.LocationHelper

import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.ui.PlaceAutocomplete
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_resellers.*

import org.jetbrains.anko.internals.AnkoInternals

class ResellersActivityExpiration : ExpirationBaseActivity(), ResellersContract.View {

    /**
     * Null until the map is ready; every call on it uses a safe call, so marker or camera requests
     * made earlier are skipped.
     */
    private var mMap: GoogleMap? = null
    private val mPresenter: ResellersContract.Presenter by lazy {
        ResellersPresenter().apply { attachView(this@ResellersActivityExpiration) }
    }

    /**
     * Created on first access: at start when location is required, or else on the first permission
     * result forwarded below.
     */
    private val mLocationHelper: LocationHelper by lazy {
        LocationHelper(this, object : LocationHelper.OnLocationListener {
            @SuppressLint("MissingPermission")
            override fun onAllPermissionsGranted() {
                // Has no effect if the map is not ready yet; setMap makes its own attempt when the
                // map arrives.
                mMap?.isMyLocationEnabled = true

            }

            override fun onLocationChanged(location: Location) {
                mPresenter.onLocationChanged(location)
            }

            override fun onPermissionsDenied() { }
        })
    }

    private val mMapCallback: OnMapReadyCallback = OnMapReadyCallback { setMap(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resellers)
        setToolbar(getString(R.string.reseller), true)
        setListeners()
        setMapFragment()
        // start and stop are both gated on the same flag, so the helper is only stopped when it
        // was started.
        if (Constants.REQUIRES_LOCATION)
            mLocationHelper.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (Constants.REQUIRES_LOCATION)
            mLocationHelper.stop()
        mPresenter.detachView()
    }

    private fun setListeners() {
        resellersSearchLl.setOnClickListener { mPresenter.onClickSearch() }
        // Resets only the label and hides the button; the camera stays where the last search put
        // it.
        resellersSearchClearBtn.setOnClickListener {
            resellersSearchClearBtn.setVisible(false)
            resellersSearchTv.text = getString(R.string.search)
        }
        resellersLocationBtn.setOnClickListener { mPresenter.onClickMyLocation() }
    }

    /**
     * Reuses a fragment already in the container, as after recreation, and otherwise commits a new
     * one; in both cases the map is requested asynchronously.
     */
    private fun setMapFragment() {
        (supportFragmentManager.findFragmentById(R.id.resellersFragment)
                as? SupportMapFragment ?: SupportMapFragment.newInstance().also {
            supportFragmentManager.beginTransaction().replace(R.id.resellersFragment,
                    it).commit()
        }).getMapAsync(mMapCallback)
    }

    @SuppressLint("MissingPermission")
    private fun setMap(map: GoogleMap) {
        mMap = map
        mMap?.uiSettings?.isMapToolbarEnabled = false
        mMap?.uiSettings?.isMyLocationButtonEnabled = false
        mMap?.setInfoWindowAdapter(ResellersAdapter(this))
        // Opens on a fixed point at zoom 9 until a location or search moves the camera.
        mMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(-23.7405200, -46.4430010), 9f))
        mMap?.setOnCameraIdleListener {
            // Sends the visible bounds to the presenter on every camera stop; the bounds may be
            // null if the projection is unavailable.
            mPresenter.updateBounds(mMap?.projection?.visibleRegion?.latLngBounds)
        }
        // Enabling the location layer throws without location permission, and the error is
        // ignored. onAllPermissionsGranted enables it later.
        try {
            mMap?.isMyLocationEnabled = true
        } catch (e: Exception) {
        }
    }

    override fun displayResellers(items:  List<ResellerResponse>) {
        // The first element of location is the latitude and the last the longitude; a null list
        // places the marker at 0.0, 0.0. Title and snippet come from nome and endereco.
        items.forEach {
            mMap?.addMarker(MarkerOptions().position(LatLng(
                    it.location?.first()?.toDouble() ?: 0.0,
                    it.location?.last()?.toDouble() ?: 0.0))
                    .title(it.nome).snippet(it.endereco))
        }
    }

    private fun zoomOnLatLng(latLng: LatLng) {
        // Zoom 15 is used both for the user's position and for a searched place.
        mMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
    }

    override fun setPresenter() { }

    override fun displayError(msg: String?) {
        Toast.makeText(this, msg ?: getString(R.string.placeholder_error_label), Toast.LENGTH_SHORT)
                .show()
    }

    override fun centerOnLocation(location: Location) {
        zoomOnLatLng(LatLng(location.latitude, location.longitude))
    }

    override fun openPlaceAutocomplete() {
        // The result comes back to onActivityResult under request code 1001.
        startActivityForResult(PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                .setFilter(AutocompleteFilter.Builder().setCountry("BR").build())
                .build(this), 1001)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // Forwarded first so the helper can react to the user's answer and call back
        // onAllPermissionsGranted or onPermissionsDenied.
        mLocationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled search or any other request code leaves the label and camera unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val place = PlaceAutocomplete.getPlace(this, data)
            resellersSearchTv.text = place.name
            resellersSearchClearBtn.setVisible(true)
            zoomOnLatLng(place.latLng)
        }
    }

}

/**
 * Builds an intent for this activity with no extras.
 */
fun Context.createResellersActivityIntent(): Intent =
        AnkoInternals.createIntent(this, ResellersActivityExpiration::class.java, emptyArray())

private const val REQUEST_AUTO_COMPLETE = 1001
