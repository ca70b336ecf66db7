package com.belritra.datacapture.barcode.internal.module.shared

import com.belritra.datacapture.core.capture.DataCaptureContext

/**
 * Keeps the context's IMU setting (under "isImuEnabled") while a view forces it on, so that it can
 * be restored.
 */
internal class ImuHelper(val dataCaptureContext: DataCaptureContext) {
    val savedProperties: MutableMap<String, Any?> = mutableMapOf()
}
