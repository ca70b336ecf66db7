/*
 * Builds a camera switch control for a BarcodeArView from a Context. It pairs the view's current
 * camera with a camera at the position opposite the configured default, and returns null when the
 * view has no camera or no camera exists at that position.
 */
package com.belritra.datacapture.barcode.ar.ui

import android.content.Context
import com.belritra.datacapture.barcode.ar.capture.BarcodeAr
import com.belritra.datacapture.core.source.Camera
import com.belritra.datacapture.core.source.CameraPosition
import com.belritra.datacapture.core.ui.control.CameraSwitchControl

class CameraSwitchControlFactory(val view: BarcodeArView) : Function1<Context, CameraSwitchControl?> {
    override fun invoke(context: Context): CameraSwitchControl? {
        // Pick the camera opposite to the default position.
        val currentCamera = view.camera
        // The alternative is derived from the default position rather than from the current
        // camera, and any default other than USER_FACING maps to USER_FACING.
        val alternativeCameraPosition = when (view.barcodeAr.defaultCameraPosition) {
            CameraPosition.USER_FACING -> CameraPosition.WORLD_FACING
            else -> CameraPosition.USER_FACING
        }
        val alternativeCamera = Camera.getCamera(
            alternativeCameraPosition,
            BarcodeAr.createRecommendedCameraSettings()
        )
        return if (currentCamera != null && alternativeCamera != null) {
            CameraSwitchControl(context, currentCamera, alternativeCamera)
        } else {
            null
        }
    }
}
