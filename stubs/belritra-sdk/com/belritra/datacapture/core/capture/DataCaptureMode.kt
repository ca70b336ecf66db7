// Stand-in for the belritra barcode SDK's capture-mode type (a mode a DataCaptureContext runs).
package com.belritra.datacapture.core.capture

interface DataCaptureMode {
    /** Told when a context takes this mode on (that context) or gives it up (null). */
    fun _setDataCaptureContext(context: DataCaptureContext?) {}
}
