/*
 * Builds the LocationHelper for ResumeActivity and routes its callbacks. Each location fix goes to
 * the activity's presenter. When all permissions are granted, fine location is recorded as
 * accepted in preferences. A denial shows a long toast with the permission_localization_denied
 * text.
 */
package br.com.telvazo.apcap.ui.resume

import android.Manifest
import android.location.Location
import android.widget.Toast

import br.com.telvazo.apcap.R
import br.com.telvazo.apcap.data.local.PreferencesHelper
import br.com.telvazo.apcap.utils.helpers.LocationHelper

internal class ResumeLocationHelperProvider(private val activity: ResumeActivity) : () -> LocationHelper {

    override fun invoke(): LocationHelper = LocationHelper(
            activity = activity,
            onLocationListener = object : LocationHelper.OnLocationListener {
                override fun onLocationChanged(location: Location) {
                    // The presenter is looked up when each fix arrives, not when the helper is
                    // built.
                    activity.mPresenter.updateLocation(location)
                }

                override fun onAllPermissionsGranted() {
                    PreferencesHelper.getInstance().putAcceptedPermission(Manifest.permission.ACCESS_FINE_LOCATION, true)
                }

                override fun onPermissionsDenied() {
                    val msg = activity.getString(R.string.permission_localization_denied)

                    Toast.makeText(
                            activity,
                            msg,
                            Toast.LENGTH_LONG
                    ).show()
                }
            }
    )

}
