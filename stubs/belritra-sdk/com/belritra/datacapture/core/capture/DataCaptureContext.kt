// Stand-in for the belritra barcode SDK's DataCaptureContext (the engine's hub, not in this repo).
package com.belritra.datacapture.core.capture

import com.belritra.datacapture.core.source.Camera

/**
 * Holds the licence, the frame source and the one capture mode. The licence is checked by the
 * native context, which refuses every key (see [NativeDataCaptureContext]).
 */
class DataCaptureContext private constructor(private val impl: NativeDataCaptureContext) {

    internal var frameSource: Camera? = null
        private set

    internal var mode: DataCaptureMode? = null
        private set

    fun setFrameSource(frameSource: Camera?) {
        this.frameSource = frameSource
    }

    /** A context runs one mode at a time; a new mode replaces the current one. */
    fun setMode(mode: DataCaptureMode) {
        this.mode?._setDataCaptureContext(null)
        this.mode = mode
        mode._setDataCaptureContext(this)
    }

    fun removeCurrentMode() {
        mode?._setDataCaptureContext(null)
        mode = null
    }

    /** Whether the engine may use the device's motion sensors (IMU). */
    fun _setShouldUseImuData(enabled: Boolean) {
        impl.setShouldUseImuData(enabled)
    }

    internal fun _impl(): NativeDataCaptureContext = impl

    companion object {
        @JvmStatic
        fun forLicenseKey(licenseKey: String): DataCaptureContext =
            DataCaptureContext(NativeDataCaptureContext(licenseKey))
    }
}
