package br.com.telvazo.apcap.utils.helpers;

import java.util.List;

/**
 * The callbacks of PermissionDispatcherHelper.OnPermissionResult. They are declared in Java so that
 * Kotlin implementations may take the two lists as List or as MutableList.
 */
public interface PermissionResultListener {

    void onAllPermissionsGranted(int requestCode);

    /**
     * deniedPermissions holds every permission still missing; deniedPermissionsWithNeverAskAgainOption
     * the subset the system will no longer ask for ("never ask again"), which only the app settings
     * can grant now.
     */
    void onPermissionsDenied(int requestCode, List<String> deniedPermissions,
                             List<String> deniedPermissionsWithNeverAskAgainOption);
}
