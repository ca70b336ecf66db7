/*
 * An image view that starts hidden and shows the tip drawable wrapped in a ripple, raised to the
 * status icon's shared elevation value.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.tip

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.widget.ImageView
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.statusicon.StatusIconDimensions

internal class StatusIconTipView(context: Context) : ImageView(context) {
    init {
        id = R.id.sc_ar_status_icon_tip

        // Initially hidden
        visibility = GONE

        elevation = StatusIconDimensions.elevation.value
        val rippleView = context.getDrawable(R.drawable.sc_barcode_ar_status_icon_tip)
        val foreground = ColorStateList.valueOf(
            context.getColor(com.belritra.datacapture.core.R.color.sc_default_ripple)
        )
        // With a null mask, the ripple in the default ripple color is clipped to the tip
        // drawable's own shape.
        setImageDrawable(RippleDrawable(foreground, rippleView, null))
    }
}
