/*
 * Acts as the annotation callback for augmented items. It ignores both the item and the
 * annotation, and only asks the view's barcode sequence to emit annotation feedback; nothing
 * happens when no feedback emitter is set.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.Augmentation.AnnotationAugmentation

internal class AnnotationFeedbackCallback(private val view: BarcodeSequenceView) : Function2<AugmentedItem, AnnotationAugmentation, Unit> {
    override fun invoke(trackedItem: AugmentedItem, annotation: AnnotationAugmentation) {
        view.barcodeSequence.feedbackEmitter?.emitAnnotationFeedback()
    }
}
