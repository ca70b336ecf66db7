/*
 * Forwards a tap on a highlight to the view's onHighlightTap, but only when the tapped item is a
 * SequencedTrackedItem. Taps on any other augmented item are ignored, and the highlight argument
 * is unused.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation.HighlightAugmentation

internal class HighlightTapCallback(private val view: BarcodeSequenceView) : Function2<AugmentedItem, HighlightAugmentation, Unit> {
    override fun invoke(track: AugmentedItem, highlight: HighlightAugmentation) {
        if (track is SequencedTrackedItem) view.onHighlightTap(track)
    }
}
