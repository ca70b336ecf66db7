package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

/**
 * Both callbacks have empty default bodies, so an implementer overrides only what it needs.
 * sequencedModule is nullable, so handlers must accept null.
 */
interface BarcodeSequenceViewUIListener {
    /**
     * Called when the user taps the Next button.
     *
     * @param barcodeSequenceView The view that initiated the event.
     * @param sequencedModule     The sequenced module associated with the event.
     */
    fun onNextButtonTapped(
        barcodeSequenceView: BarcodeSequenceView,
        sequencedModule: SequencedShelfModule?,
    ) {
    }

    /**
     * Called when the user taps the "View List" button.
     *
     * @param barcodeSequenceView The view that initiated the event.
     * @param sequencedModule     The sequenced module associated with the event.
     */
    fun onViewListButtonTapped(
        barcodeSequenceView: BarcodeSequenceView,
        sequencedModule: SequencedShelfModule?,
    ) {
    }

    /** Called on the main thread when the sequence has captured a shelf. */
    fun onShelfCaptured(barcodeSequenceView: BarcodeSequenceView, sequencedModule: SequencedShelfModule) {
    }

    /** Called on the main thread when the sequence changes state. */
    fun onSequenceStateChanged(
        barcodeSequenceView: BarcodeSequenceView,
        barcodeSequence: BarcodeSequence,
        state: BarcodeSequenceState,
    ) {
    }
}
