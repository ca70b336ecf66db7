/*
 * Answers an annotation request for an augmented item. Sequenced tracked items go to the view
 * together with the callback, which the view then answers; any other item receives an immediate
 * null through the same callback.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.Annotation

internal class RequestAnnotationCallback(private val view: BarcodeSequenceView) : Function2<AugmentedItem, Function1<Annotation?, Unit>, Unit> {
    override fun invoke(item: AugmentedItem, callback: Function1<Annotation?, Unit>) {
        if (item is SequencedTrackedItem) view.requestAnnotation(item, callback) else callback(null)
    }
}
