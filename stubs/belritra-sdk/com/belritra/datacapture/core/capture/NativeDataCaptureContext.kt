// Stand-in for the belritra barcode engine's native context (JNI proxy; the engine is not in this repo).
package com.belritra.datacapture.core.capture

/**
 * The engine's side of a context. The licence is checked as the licence server would: no key is
 * issued for this stand-in, so every key is refused. While refused, the engine reports no
 * licensed data (e.g. no barcode locations) and recognises nothing from the camera.
 */
class NativeDataCaptureContext(val licenseKey: String) {

    val isLicenseValid: Boolean
        get() = false

    private var imuEnabled = false

    fun isImuEnabled(): Boolean = imuEnabled

    fun setShouldUseImuData(enabled: Boolean) {
        imuEnabled = enabled
    }
}
