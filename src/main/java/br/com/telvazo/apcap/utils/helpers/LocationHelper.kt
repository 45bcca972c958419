package br.com.telvazo.apcap.utils.helpers

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

private const val LOCATION_PERMISSION_REQUEST_CODE = 927
// Updates at most every 10 s, and only after the device has moved 10 m.
private const val MIN_TIME_MS = 10000L
private const val MIN_DISTANCE_M = 10f

/**
 * Asks for the location permission and then follows the device's position through the GPS and
 * network providers, passing each fix to the listener. The activity forwards its
 * onRequestPermissionsResult here, and stops the helper when it is done.
 */
class LocationHelper(private val activity: Activity, private val onLocationListener: OnLocationListener) {

    interface OnLocationListener {
        fun onLocationChanged(location: Location)
        fun onAllPermissionsGranted()
        fun onPermissionsDenied()
    }

    private val locationManager: LocationManager by lazy {
        activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            onLocationListener.onLocationChanged(location)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    private val permissionDispatcher = PermissionDispatcherHelper(
            activity,
            LOCATION_PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            object : PermissionDispatcherHelper.OnPermissionResult {
                override fun onAllPermissionsGranted(requestCode: Int) {
                    onLocationListener.onAllPermissionsGranted()
                    requestUpdates()
                }

                override fun onPermissionsDenied(requestCode: Int, deniedPermissions: List<String>, deniedPermissionsWithNeverAskAgainOption: List<String>) {
                    onLocationListener.onPermissionsDenied()
                }
            })

    /**
     * Asks for the permission if needed; updates start once it is granted.
     */
    fun start() {
        permissionDispatcher.dispatchPermissions()
    }

    fun stop() {
        locationManager.removeUpdates(locationListener)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Only called once the permission is granted. The last known fix, if any, goes out first so
    // the listener need not wait for the next update.
    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .filter { locationManager.allProviders.contains(it) }

        providers.mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { onLocationListener.onLocationChanged(it) }

        providers.forEach {
            locationManager.requestLocationUpdates(it, MIN_TIME_MS, MIN_DISTANCE_M, locationListener)
        }
    }
}
