/*
 * Handles a tap on an annotation. If the store holds an entry for the tapped item whose stored
 * annotation is a popover not triggered by a scan, it schedules that popover's removal on the main
 * thread. It then always forwards the tap to the manager's annotation tap callback.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.AnnotationTrigger
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import kotlin.concurrent.read

internal class AnnotationTapHandler(
    private val manager: DefaultAugmentationManager
): (AugmentedItem, Augmentation.AnnotationAugmentation) -> Unit {
    override fun invoke(item: AugmentedItem, annotation: Augmentation.AnnotationAugmentation) {
        // Check if the augmentation is popover, if yes remove it
        manager.augmentationStore.lock.read {
            // Only the map lookup holds the read lock, and the entry is used after the lock is
            // released. An item with no entry goes straight to the callback.
            manager.augmentationStore.augmentations[item.identifier]
        }?.let { data ->
            data.annotation?.let { annotationData ->
                when (val annotation = annotationData.annotation) {
                    is PopoverAnnotation -> {
                        // A popover shown by a scan is kept, while any other trigger removes it on
                        // tap.
                        if (annotation.annotationTrigger != AnnotationTrigger.BARCODE_SCAN) {
                            // The highlight is read now, so the removal task gets the entry's
                            // highlight as it was at tap time.
                            val snapshot = data.highlight
                            manager.augmentationStore.mainThreadHelper.runOnMainThread(
                                AnnotationRemoveTask(
                                    manager.augmentationStore, annotationData, snapshot
                                )
                            )
                        }
                    }
                    else -> Unit
                }
            }
        }
        // Notify the annotation tap handler afterwards
        manager.onAnnotationOrElementTap(item, annotation)
    }
}
