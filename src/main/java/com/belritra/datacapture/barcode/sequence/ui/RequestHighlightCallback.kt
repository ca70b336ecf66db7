/*
 * Answers a highlight request the same way as annotations: sequenced tracked items go to the view,
 * and other items get null at once. Note that requestHighlight takes the callback before the item.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight

internal class RequestHighlightCallback(private val view: BarcodeSequenceView) : Function2<AugmentedItem, Function1<Highlight?, Unit>, Unit> {
    override fun invoke(item: AugmentedItem, callback: Function1<Highlight?, Unit>) {
        if (item is SequencedTrackedItem) view.requestHighlight(callback, item) else callback(null)
    }
}
