/*
 * PermissionRequest handed to showRationaleForCamera: proceed asks the system for the camera
 * permission and cancel reports a denial to the activity. The activity is held only weakly, so
 * both calls do nothing once it has been collected.
 */
package com.seldedex.ma2.custom.view.vehicle

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

@Suppress("MaxLineLength")
internal class VehicleInspectionQrScanActivityOpenCameraPermissionRequest(target: VehicleInspectionQrScanActivity) : PermissionRequest {

    /**
     * The weak reference keeps a pending rationale from holding on to a destroyed activity.
     */
    private val weakTarget: WeakReference<VehicleInspectionQrScanActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // Under REQUEST_OPENCAMERA, so the result reaches the camera branch.
        ActivityCompat.requestPermissions(
            target,
            PERMISSION_OPENCAMERA,
            REQUEST_OPENCAMERA
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}
