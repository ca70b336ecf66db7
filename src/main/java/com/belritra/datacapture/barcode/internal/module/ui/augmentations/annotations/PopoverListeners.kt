package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton

/** A popover button was tapped: tells the popover's listener, then its callback. */
internal class ButtonClickListener(
    private val popover: PopoverAnnotation,
    private val button: PopoverAnnotationButton,
    private val index: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        popover.getPopoverListener()?.onPopoverButtonTapped(popover, button, index)
        popover.getCallback()?.invoke()
    }
}

/** The popover's body was tapped: tells the popover's listener, then its callback. */
internal class BodyClickListener(private val popover: PopoverAnnotation) : View.OnClickListener {
    override fun onClick(view: View) {
        popover.getPopoverListener()?.onPopoverTapped(popover)
        popover.getCallback()?.invoke()
    }
}
