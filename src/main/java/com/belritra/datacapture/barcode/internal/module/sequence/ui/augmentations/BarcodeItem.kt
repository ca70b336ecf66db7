/*
 * Adapts a tracked barcode to SequencedTrackedItem so highlights treat barcodes and trays alike.
 * Only the identifier is fixed at construction; the other properties re-read the wrapped barcode
 * on each access.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations

import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedBarcode
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * Wrapper for barcode items that implements [SequencedTrackedItem].
 * Provides consistent identification and positioning for barcode augmentations.
 */
internal class BarcodeItem(val sequencedTrackedBarcode: SequencedTrackedBarcode) : SequencedTrackedItem {
    /**
     * Computed once; for example, identifier "7" with orderOnTray 2 gives "barcode_7_2".
     */
    override val identifier: String =
        "barcode_" + sequencedTrackedBarcode.identifier + "_" + sequencedTrackedBarcode.orderOnTray
    override val quadrilateral: Quadrilateral
        get() = sequencedTrackedBarcode.location
    override val highlightQuadrilateral: Quadrilateral
        get() = sequencedTrackedBarcode.locationIgnoringLicense
    /**
     * Pairs the barcode's unique hash with its tray order, so one barcode at two positions gets
     * two keys.
     */
    override val trackingKey: String
        get() =
            sequencedTrackedBarcode.barcode.`get_uniqueHash`() + "_" +
                sequencedTrackedBarcode.orderOnTray
}
