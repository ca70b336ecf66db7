package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation.HighlightAugmentation

/**
 * Adapts view.requestHighlight to a function type. The argument order is swapped: the item comes
 * first here and the callback first in the view call.
 */
internal class RequestHighlightCallback(private val view: BarcodeSequenceView) : Function2<SequencedTrackedItem, Function1<HighlightAugmentation, Unit>, Unit> {
    override fun invoke(item: SequencedTrackedItem, callback: Function1<HighlightAugmentation, Unit>) {
        view.requestHighlight(callback, item)
    }
}
