package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

/**
 * Provides augmentation data for an augmented item.
 * @param highlightRequestor Will be called when a highlight is shown to determine what kind of highlight to show.
 * @param annotationRequestor Will be called when an [Augmentation.AnnotationAugmentation] is
 * shown to determine what kind of annotation to show.
 * @param quadrilateralMapper Converts the quadrilateral of a tracked item into the final display location.
 */
internal class AugmentationDataFactory(
    val highlightRequestor: HighlightRequestor,
    val annotationRequestor: AnnotationRequestor,
    val quadrilateralMapper: QuadrilateralMapper,
    val highlightViewPool: ViewPool,
    annotationViewPool: ViewPool,
) : AugmentationDataProvider
