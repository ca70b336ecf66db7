package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation

/** The side of the item a popover prefers; LEFT/RIGHT lay its buttons out in a row. */
internal enum class PopoverAnchor { LEFT, RIGHT, TOP, BOTTOM }

internal interface PopoverListener {
    fun onPopoverButtonTapped(popover: PopoverAnnotation, button: PopoverAnnotationButton, buttonIndex: Int)
    fun onPopoverTapped(popover: PopoverAnnotation)
}
