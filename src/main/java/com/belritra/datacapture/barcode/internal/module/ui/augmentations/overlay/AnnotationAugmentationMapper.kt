/*
 * Wraps each requested annotation with a freshly created view into an annotation augmentation for
 * the callback; no view pool is used here.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.Annotation

internal class AnnotationAugmentationMapper(
    private val callback: AnnotationAugmentationCallback
) : (Annotation?) -> Unit {
    override fun invoke(annotation: Annotation?) {
        callback(
            annotation?.let {
                Augmentation.AnnotationAugmentation(
                    annotation = it,
                    view = it.createView(),
                )
            }
        )
    }
}
