package com.belritra.datacapture.barcode.internal.module.sequence.capture

import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceListener
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

/**
 * The SDK's own listener: the public callbacks plus the shelf module and state changes.
 */
internal interface BarcodeSequenceListenerInternal : BarcodeSequenceListener {
    fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule)

    fun onBarcodeSequenceStateChanged(
        barcodeSequence: BarcodeSequence,
        state: NativeBarcodeSequenceState
    )
}
