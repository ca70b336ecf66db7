package com.belritra.datacapture.core.internal.sdk.ui.icon

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.belritra.datacapture.core.ui.icon.BelritraIcon
import com.belritra.datacapture.core.ui.icon.BelritraIconType

/**
 * The glyph alone, in the icon colour, as a plain placeholder shape per type (the SDK's glyph art
 * is not in the repo); null when the icon has no glyph.
 */
fun BelritraIcon.getDrawableIgnoringBackground(context: Context): Drawable? {
    val type = icon ?: return null
    return GradientDrawable().apply {
        shape = when (type) {
            BelritraIconType.PLUS, BelritraIconType.EXCLAMATION_MARK -> GradientDrawable.RECTANGLE
            BelritraIconType.DELETE, BelritraIconType.SLASH -> GradientDrawable.OVAL
        }
        if (type == BelritraIconType.SLASH || type == BelritraIconType.EXCLAMATION_MARK) {
            // Outlined, so these two read apart from the filled PLUS/DELETE shapes.
            setStroke((2 * context.resources.displayMetrics.density).toInt(), iconColor)
        } else {
            setColor(iconColor)
        }
    }
}
