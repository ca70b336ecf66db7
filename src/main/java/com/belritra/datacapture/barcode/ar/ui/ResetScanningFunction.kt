/*
 * Callable that forwards each invocation to the view's _resetScanning.
 */
package com.belritra.datacapture.barcode.ar.ui

class ResetScanningFunction(private val receiver: BarcodeArView) : Function0<Unit> {
    override fun invoke() {
        receiver._resetScanning()
    }
}
