package com.belritra.datacapture.barcode.internal.module.ui.augmentations

import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * An item the augmentation store tracks, keyed by [identifier]. [quadrilateral] is its location as
 * the licence allows it to be shown, [highlightQuadrilateral] the one ignoring the licence.
 */
interface AugmentedItem {
    val identifier: String
    val quadrilateral: Quadrilateral
    val highlightQuadrilateral: Quadrilateral
}
