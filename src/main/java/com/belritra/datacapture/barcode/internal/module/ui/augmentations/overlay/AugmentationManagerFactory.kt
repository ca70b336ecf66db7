/*
 * Builds a DefaultAugmentationManager from the caller's requestors, mapper and tap callbacks,
 * supplying two new view pools, one for highlights and one for annotations.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.content.Context
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem

object AugmentationManagerFactory {

    /**
     * Leaving out the annotation tap callback installs NoOpAnnotationTapHandler. The manager's own
     * annotation tap handling still runs, but no caller code is reached. Both pools are created as
     * ViewPoolImpl(10).
     */
    fun createAugmentationManager(
        context: Context,
        highlightRequestor: HighlightRequestor,
        annotationRequestor: AnnotationRequestor,
        quadrilateralMapper: QuadrilateralMapper,
        onHighlightTap: (AugmentedItem, Augmentation.HighlightAugmentation) -> Unit,
        onAnnotationOrElementTap: (AugmentedItem, Augmentation.AnnotationAugmentation) -> Unit = NoOpAnnotationTapHandler,
    ): DefaultAugmentationManager {
        // Each manager gets its own pair of ViewPoolImpl instances.
        return DefaultAugmentationManager(
            context = context,
            highlightRequestor = highlightRequestor,
            annotationRequestor = annotationRequestor,
            quadrilateralMapper = quadrilateralMapper,
            onHighlightTap = onHighlightTap,
            onAnnotationOrElementTap = onAnnotationOrElementTap,
            highlightViewPool = ViewPoolImpl(10),
            annotationViewPool = ViewPoolImpl(10)
        )
    }
}
