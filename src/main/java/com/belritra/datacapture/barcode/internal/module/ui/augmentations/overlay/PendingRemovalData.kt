/*
 * Records an entry scheduled for removal, when to remove it, and whether its annotation was
 * showing.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

internal data class PendingRemovalData(
    val removeAtTimestamp: Long,
    val wasAnnotationShowing: Boolean,
    val entry: AugmentationEntry,
)
