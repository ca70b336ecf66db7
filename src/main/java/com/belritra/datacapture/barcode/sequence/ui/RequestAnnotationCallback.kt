package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation.AnnotationAugmentation

/**
 * Forwards both arguments in the same order to view.requestAnnotation. The callback keeps a strong
 * reference to the view.
 */
internal class RequestAnnotationCallback(private val view: BarcodeSequenceView) : Function2<SequencedTrackedItem, Function1<AnnotationAugmentation, Unit>, Unit> {
    override fun invoke(item: SequencedTrackedItem, callback: Function1<AnnotationAugmentation, Unit>) {
        view.requestAnnotation(item, callback)
    }
}
