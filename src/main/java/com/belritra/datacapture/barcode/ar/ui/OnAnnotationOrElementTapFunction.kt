/*
 * Adapts a BarcodeArView into a two-argument function, so a tap on an annotation or its element
 * reaches the view's handler with the tracked barcode and its annotation augmentation.
 */
package com.belritra.datacapture.barcode.ar.ui

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.TrackedBarcodeItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation

class OnAnnotationOrElementTapFunction(
    private val receiver: BarcodeArView
) : Function2<TrackedBarcodeItem, Augmentation.AnnotationAugmentation, Unit> {
    override fun invoke(barcode: TrackedBarcodeItem, augmentation: Augmentation.AnnotationAugmentation) {
        receiver.onAnnotationOrElementTap(barcode, augmentation)
    }
}
