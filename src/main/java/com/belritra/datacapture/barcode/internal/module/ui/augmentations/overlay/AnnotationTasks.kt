package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

/** Shows an entry's annotation (main thread). */
internal class AnnotationPresentTask(
    private val annotation: Augmentation.AnnotationAugmentation,
    private val store: AugmentationStore,
    private val highlight: Augmentation.HighlightAugmentation?,
    private val entry: AugmentationEntry,
) : () -> Unit {
    override fun invoke() {
        store.presentAnnotation(annotation, highlight, entry)
    }
}

/** Takes an annotation off the screen (main thread); the entry keeps it for the next tap. */
internal class AnnotationRemoveTask(
    private val store: AugmentationStore,
    private val annotation: Augmentation.AnnotationAugmentation,
    private val highlight: Augmentation.HighlightAugmentation?,
) : () -> Unit {
    override fun invoke() {
        store.removeAnnotation(annotation, highlight)
    }
}
