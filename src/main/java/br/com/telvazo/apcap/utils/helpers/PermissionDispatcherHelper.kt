package br.com.telvazo.apcap.utils.helpers

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat

/**
 * Asks for a set of runtime permissions on behalf of an activity or a fragment and reports the
 * outcome. The host forwards its onRequestPermissionsResult here; results for other request codes
 * are ignored, so one host can hold several dispatchers.
 */
class PermissionDispatcherHelper private constructor(
        private val activity: Activity?,
        private val fragment: Fragment?,
        private val requestCode: Int,
        private val permissionArrayResources: Array<String>,
        private val onResultInterface: OnPermissionResult
) {

    interface OnPermissionResult : PermissionResultListener

    constructor(activity: Activity, requestCode: Int, permissionArrayResources: Array<String>, onResultInterface: OnPermissionResult) :
            this(activity, null, requestCode, permissionArrayResources, onResultInterface)

    constructor(fragment: Fragment, requestCode: Int, permissionArrayResources: Array<String>, onResultInterface: OnPermissionResult) :
            this(null, fragment, requestCode, permissionArrayResources, onResultInterface)

    // The host is only read when permissions are dispatched, so the helper can be built before the
    // activity is created.
    private val hostActivity: Activity
        get() = activity ?: fragment!!.requireActivity()

    private fun missingPermissions(): List<String> = permissionArrayResources.filter {
        ContextCompat.checkSelfPermission(hostActivity, it) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reports onAllPermissionsGranted at once when nothing is missing; otherwise asks for the
     * missing permissions and reports when the result is forwarded.
     */
    fun dispatchPermissions() {
        val missing = missingPermissions()
        if (missing.isEmpty()) {
            onResultInterface.onAllPermissionsGranted(requestCode)
            return
        }

        if (fragment != null) {
            fragment.requestPermissions(missing.toTypedArray(), requestCode)
        } else {
            ActivityCompat.requestPermissions(hostActivity, missing.toTypedArray(), requestCode)
        }
    }

    /**
     * Reads the permissions again rather than the grant results, which are empty when the request
     * was interrupted.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != this.requestCode) return

        val denied = missingPermissions().toMutableList()
        if (denied.isEmpty()) {
            onResultInterface.onAllPermissionsGranted(requestCode)
        } else {
            val neverAskAgain = denied.filter {
                !ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, it)
            }.toMutableList()
            onResultInterface.onPermissionsDenied(requestCode, denied, neverAskAgain)
        }
    }
}
