package com.belritra.datacapture.barcode.sequence.capture

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceSettings

/**
 * Settings of a [BarcodeSequence], backed by the native settings.
 */
class BarcodeSequenceSettings {

    private val impl = NativeBarcodeSequenceSettings()

    internal fun _impl(): NativeBarcodeSequenceSettings = impl
}
