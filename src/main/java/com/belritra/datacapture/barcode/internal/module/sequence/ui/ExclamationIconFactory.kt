/*
 * Holds a function that builds a new icon on each call: a black exclamation mark on a white circle
 * with a black stroke of width 2f.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import android.graphics.Color
import com.belritra.datacapture.core.ui.icon.BelritraIconBuilder
import com.belritra.datacapture.core.ui.icon.BelritraIconShape
import com.belritra.datacapture.core.ui.icon.BelritraIconType

internal val ExclamationIconFactory = {
    BelritraIconBuilder()
        .withIcon(BelritraIconType.EXCLAMATION_MARK)
        .withIconColor(Color.BLACK)
        .withBackgroundColor(Color.WHITE)
        .withBackgroundShape(BelritraIconShape.CIRCLE)
        .withBackgroundStrokeColor(Color.BLACK)
        .withBackgroundStrokeWidth(2f)
        .build()
}
