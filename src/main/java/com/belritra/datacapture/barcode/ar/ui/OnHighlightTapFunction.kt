/*
 * Adapts a BarcodeArView into a two-argument function, so a tap on a highlight reaches the view's
 * handler with the tracked barcode and its highlight augmentation.
 */
package com.belritra.datacapture.barcode.ar.ui

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.TrackedBarcodeItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation

class OnHighlightTapFunction(
    private val receiver: BarcodeArView
) : Function2<TrackedBarcodeItem, Augmentation.HighlightAugmentation, Unit> {
    override fun invoke(barcode: TrackedBarcodeItem, augmentation: Augmentation.HighlightAugmentation) {
        receiver.onHighlightTap(barcode, augmentation)
    }
}
