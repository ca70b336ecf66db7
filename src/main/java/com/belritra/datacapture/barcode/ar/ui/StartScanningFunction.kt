/*
 * Callable that forwards each invocation to the view's _startScanning.
 */
package com.belritra.datacapture.barcode.ar.ui

class StartScanningFunction(private val receiver: BarcodeArView) : Function0<Unit> {
    override fun invoke() {
        receiver._startScanning()
    }
}
