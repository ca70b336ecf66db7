package com.belritra.datacapture.barcode.sequence.capture

import com.belritra.datacapture.core.data.FrameData

/**
 * The public listener interface for this object
 */
interface BarcodeSequenceListener {
    /**
     * Gets executed when the BarcodeSequence observation for this object starts
     */
    fun onObservationStarted(barcodeSequence: BarcodeSequence) {}

    /**
     * Gets executed when the BarcodeSequence observation for this object stops
     */
    fun onObservationStopped(barcodeSequence: BarcodeSequence) {}

    /**
     * Gets executed when a BarcodeSequenceSession associated with this object is updated
     */
    fun onSessionUpdated(
        barcodeSequence: BarcodeSequence,
        session: BarcodeSequenceSession,
        frameData: FrameData
    ) {}
}
