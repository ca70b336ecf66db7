/*
 * Wraps a native session's trays and barcodes in public-module types when the session is created.
 */
package com.belritra.datacapture.barcode.sequence.capture

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceSession
import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedBarcode
import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedTray

/**
 * What a [BarcodeSequence] tracked in one frame: the trays and the barcodes by identifier.
 */
class BarcodeSequenceSession internal constructor(impl: NativeBarcodeSequenceSession) {

    internal val trackedTrays: List<SequencedTrackedTray> = impl.trays.map { SequencedTrackedTray(it) }

    /**
     * associate keeps the last barcode when two share an identifier, so the map holds one barcode
     * per identifier.
     */
    internal val sequencedTrackedBarcodes: Map<Int, SequencedTrackedBarcode> =
        impl.barcodes.associate { it.identifier to SequencedTrackedBarcode(it) }
}
