// Stand-in for the belritra barcode SDK's classic capture mode (recognition is the engine's: none here).
package com.belritra.datacapture.barcode.capture

import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.capture.DataCaptureMode
import com.belritra.datacapture.core.source.CameraSettings
import com.belritra.datacapture.core.source.VideoResolution

/**
 * The single-barcode capture mode of a context. It keeps its settings, enabled flag and listeners;
 * the engine would call the listeners with each recognised barcode, but with the licence refused it
 * recognises nothing.
 */
class BarcodeCapture private constructor(
    internal val context: DataCaptureContext?,
    internal val settings: BarcodeCaptureSettings,
) : DataCaptureMode {

    var isEnabled: Boolean = true

    private val listeners = mutableListOf<BarcodeCaptureListener>()

    fun addListener(listener: BarcodeCaptureListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: BarcodeCaptureListener) {
        listeners.remove(listener)
    }

    companion object {
        @JvmStatic
        fun createRecommendedCameraSettings(): CameraSettings =
            CameraSettings().apply { preferredResolution = VideoResolution.FULL_HD }

        /** Makes the mode and attaches it to [context] as its current mode. */
        @JvmStatic
        fun forDataCaptureContext(
            context: DataCaptureContext?,
            settings: BarcodeCaptureSettings,
        ): BarcodeCapture = BarcodeCapture(context, settings).also { context?.setMode(it) }
    }
}
