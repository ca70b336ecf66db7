/*
 * Handles a tap on a highlight. If the tapped item's stored entry carries an annotation triggered
 * by a barcode tap or a highlight tap, it schedules a task on the main thread to present that
 * annotation. It then always forwards the tap to the manager's highlight tap callback.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.AnnotationTrigger
import kotlin.concurrent.read

internal class HighlightTapHandler(
    private val manager: DefaultAugmentationManager
): (AugmentedItem, Augmentation.HighlightAugmentation) -> Unit {
    override fun invoke(item: AugmentedItem, highlight: Augmentation.HighlightAugmentation) {
        // If there is a highlight with an annotation attached to it, we will show it
        manager.augmentationStore.lock.read {
            // Only the map lookup holds the read lock. An item with no entry, or an entry without
            // an annotation, goes straight to the callback.
            manager.augmentationStore.augmentations[item.identifier]
        }?.let { data ->
            data.annotation?.let { annotation ->
                val snapshotData = data.highlight
                when (annotation.annotation.annotationTrigger) {
                    AnnotationTrigger.BARCODE_TAP -> {
                        manager.augmentationStore.mainThreadHelper.runOnMainThread(
                            AnnotationPresentTask(annotation, manager.augmentationStore, snapshotData, data)
                        )
                    }

                    AnnotationTrigger.HIGHLIGHT_TAP -> {
                        manager.augmentationStore.mainThreadHelper.runOnMainThread(
                            AnnotationPresentTask(annotation, manager.augmentationStore, snapshotData, data)
                        )
                    }

                    // A scan-triggered annotation is not presented by a tap.
                    AnnotationTrigger.BARCODE_SCAN -> Unit // Do nothing
                }
            }
        }
        // Notify the highlight tap handler afterwards
        manager.onHighlightTap(item, highlight)
    }
}
