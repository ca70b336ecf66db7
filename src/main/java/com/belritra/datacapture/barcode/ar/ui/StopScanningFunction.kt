/*
 * Callable that forwards each invocation to the view's _stopScanning.
 */
package com.belritra.datacapture.barcode.ar.ui

class StopScanningFunction(private val receiver: BarcodeArView) : Function0<Unit> {
    override fun invoke() {
        receiver._stopScanning()
    }
}
