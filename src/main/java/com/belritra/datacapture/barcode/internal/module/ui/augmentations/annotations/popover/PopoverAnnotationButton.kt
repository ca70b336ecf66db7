package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover

import android.content.Context
import android.graphics.Color
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverButtonSettings
import com.belritra.datacapture.core.internal.sdk.ui.icon.getDrawableIgnoringBackground
import com.belritra.datacapture.core.ui.icon.BelritraIcon

/** One button of a popover: an icon and a text. */
internal class PopoverAnnotationButton(val icon: BelritraIcon, val text: String) {
    var textColor: Int = Color.WHITE

    /** Set by the popover that shows the button; marks its settings for rebuilding. */
    var invalidator: (() -> Unit)? = null

    /** Call after changing the appearance so the popover picks it up on its next update. */
    fun updateAppearance() {
        invalidator?.invoke()
    }

    fun createSettings(index: Int, selected: Boolean, context: Context) = PopoverButtonSettings(
        index = index,
        icon = icon.getDrawableIgnoringBackground(context),
        text = text,
        textColor = textColor,
        selected = selected,
    )
}
