package com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations

import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedTray
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * Wrapper for tray items that implements [SequencedTrackedItem].
 * Creates a small quadrilateral around the given point.
 */
internal class TrayItem(val sequencedTrackedTray: SequencedTrackedTray, index: Int, val point: Point) :
    SequencedTrackedItem {
    /**
     * Including index keeps several markers for the same tray distinct.
     */
    override val identifier: String = "tray_${sequencedTrackedTray.orderOnShelf}_$index"
    override val quadrilateral: Quadrilateral
        get() {
            // Half the side length of the square around the point
            val halfSide = 1f
            // Builds a 2×2 square centred on point. For example, (10, 20) gives corners (9, 19),
            // (11, 19), (11, 21) and (9, 21).
            return Quadrilateral(
                Point(point.x - halfSide, point.y - halfSide),
                Point(point.x + halfSide, point.y - halfSide),
                Point(point.x + halfSide, point.y + halfSide),
                Point(point.x - halfSide, point.y + halfSide),
            )
        }
    override val highlightQuadrilateral: Quadrilateral
        get() = quadrilateral
    /**
     * Same as identifier, so tracking follows the marker index.
     */
    override val trackingKey: String
        get() = identifier
}
