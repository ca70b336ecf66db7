package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem

/**
 * This object has no state, so one instance serves as the factory's default tap callback.
 */
internal object NoOpAnnotationTapHandler : (AugmentedItem, Augmentation.AnnotationAugmentation) -> Unit {

    override fun invoke(item: AugmentedItem, annotation: Augmentation.AnnotationAugmentation) {
        // Default used when no annotation tap handler is provided; does nothing.
    }
}
