/*
 * Turns a requested highlight into a highlight augmentation for the callback. A highlight that
 * reuses views is paired with a view from the data factory's highlight pool, and other highlights
 * get a new view.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.ViewReusingHighlight

internal class HighlightAugmentationMapper(
    private val callback: HighlightAugmentationCallback,
    private val dataFactory: AugmentationDataFactory,
) : (Highlight?) -> Unit {
    override fun invoke(highlight: Highlight?) {
        // A null highlight is passed on as null.
        callback(
            highlight?.let {
                // Only ViewReusingHighlight draws from the pool.
                val view = if (it is ViewReusingHighlight) {
                    // Reuse a pooled view of the same highlight class when one is available
                    val poolView = dataFactory.highlightViewPool.getView(it::class)
                    (poolView ?: it.createView()).also { view ->
                        it.setView(view)
                    }
                } else {
                    // Other highlight types always get a freshly created view and are never given
                    // one through setView.
                    it.createView()
                }
                Augmentation.HighlightAugmentation(it, view)
            }
        )
    }
}
