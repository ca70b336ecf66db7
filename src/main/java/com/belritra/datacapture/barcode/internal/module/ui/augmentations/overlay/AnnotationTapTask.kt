/*
 * Holds an annotation tap as a no-argument task that, when run, passes its item and augmentation
 * to the overlay's annotation tap handler.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem

internal class AnnotationTapTask(
    private val augmentationOverlay: AugmentationOverlay,
    private val item: AugmentedItem,
    private val augmentation: Augmentation.AnnotationAugmentation
) : () -> Unit {
    override fun invoke() {
        augmentationOverlay.annotationTapHandler(item, augmentation)
    }
}
