/*
 * Adds or removes the tapped barcode from the sequence when a popover button is pressed. It passes
 * true to setBarcodeInclusion for a barcode whose orderOnTray is negative, for example -1, and
 * false otherwise. Taps on the popover body do nothing.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.BarcodeItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverListener
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton

internal class AnnotationPopoverListener(
    private val view: BarcodeSequenceView,
) : PopoverListener {
    override fun onPopoverButtonTapped(
        popover: PopoverAnnotation,
        button: PopoverAnnotationButton,
        buttonIndex: Int
    ) {
        // The cast throws if the popover's tag is not a BarcodeItem.
        val barcode = (popover.tag as BarcodeItem).sequencedTrackedBarcode
        view.barcodeSequence
            .barcodeSequenceInternal
            .setBarcodeInclusion(barcode, barcode.orderOnTray < 0)
    }

    override fun onPopoverTapped(popover: PopoverAnnotation) = Unit
}
