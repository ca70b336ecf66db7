/*
 * Handles a tap on the overlay itself by asking the store to remove each annotation in a snapshot
 * of its entries.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

internal class OverlayTapHandler(
    private val manager: DefaultAugmentationManager
): () -> Boolean {
    override fun invoke(): Boolean {
        // If the user taps the overlay, remove all annotations.
        val hasAugmentations = manager.augmentationStore.augmentationCount > 0
        manager.augmentationStore.snapshotAugmentations().forEach {
            it.annotation?.let { annotation ->
                manager.augmentationStore.removeAnnotation(annotation, it.highlight)
            }
        }
        // True when the store held entries before removal, even if none of them had an annotation.
        return hasAugmentations
    }
}
