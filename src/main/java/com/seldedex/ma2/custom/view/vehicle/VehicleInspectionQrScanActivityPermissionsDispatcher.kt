/*
 * Gates the activity's openCamera behind the camera permission. The camera opens at once if
 * already granted. If a rationale should be shown, a request object goes to
 * showRationaleForCamera, which later proceeds or cancels. Otherwise the system is asked directly.
 * Both asking paths use REQUEST_OPENCAMERA, so the activity must forward its result to
 * onRequestPermissionsResult here to open the camera or report the refusal.
 */
@file:JvmName("VehicleInspectionQrScanActivityPermissionsDispatcher")

package com.seldedex.ma2.custom.view.vehicle

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * VehicleInspectionQrScanActivityOpenCameraPermissionRequest asks under this code too.
 */
internal const val REQUEST_OPENCAMERA = 8

/**
 * Internal so the request class in this package asks for the same permission.
 */
internal val PERMISSION_OPENCAMERA = arrayOf("android.permission.CAMERA")

fun VehicleInspectionQrScanActivity.openCameraWithPermissionCheck() {
    when {
        PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENCAMERA) -> {
            openCamera()
        }
        PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_OPENCAMERA) -> {
            showRationaleForCamera(VehicleInspectionQrScanActivityOpenCameraPermissionRequest(this))
        }
        else -> {
            ActivityCompat.requestPermissions(this, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA)
        }
    }
}

fun VehicleInspectionQrScanActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENCAMERA -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCamera()
            } else {
                // A false rationale flag after refusal means the dialog will not be shown again,
                // so this is routed to onCameraNeverAskAgain rather than onCameraDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_OPENCAMERA)) {
                    onCameraNeverAskAgain()
                } else {
                    onCameraDenied()
                }
            }
        }
    }
}
