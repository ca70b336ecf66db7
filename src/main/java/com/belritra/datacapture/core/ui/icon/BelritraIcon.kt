/*
 * Describes an icon and builds it. The builder holds each field with a default, and build() passes
 * them to the internal constructor in order, so code outside the module creates icons only through
 * the builder.
 */
package com.belritra.datacapture.core.ui.icon

import android.graphics.Color

/** Glyphs an icon can show. */
enum class BelritraIconType { PLUS, DELETE, SLASH, EXCLAMATION_MARK }

/** Shapes drawn behind an icon's glyph. */
enum class BelritraIconShape { CIRCLE }

/** An icon description: a glyph in a colour, optionally on a filled, outlined shape. */
class BelritraIcon internal constructor(
    val icon: BelritraIconType?,
    val iconColor: Int,
    val backgroundColor: Int,
    val backgroundShape: BelritraIconShape?,
    val backgroundStrokeColor: Int,
    val backgroundStrokeWidth: Float,
)

class BelritraIconBuilder {
    /**
     * Stays null until withIcon is called, so a built icon can lack a glyph, in which case
     * getDrawableIgnoringBackground returns null.
     */
    private var icon: BelritraIconType? = null
    private var iconColor = Color.BLACK
    private var backgroundColor = Color.TRANSPARENT
    private var backgroundShape: BelritraIconShape? = null
    private var backgroundStrokeColor = Color.TRANSPARENT
    private var backgroundStrokeWidth = 0f

    fun withIcon(icon: BelritraIconType) = apply { this.icon = icon }
    fun withIconColor(color: Int) = apply { iconColor = color }
    fun withBackgroundColor(color: Int) = apply { backgroundColor = color }
    fun withBackgroundShape(shape: BelritraIconShape) = apply { backgroundShape = shape }
    fun withBackgroundStrokeColor(color: Int) = apply { backgroundStrokeColor = color }
    fun withBackgroundStrokeWidth(width: Float) = apply { backgroundStrokeWidth = width }

    /**
     * Makes a new icon from the current values on each call. Later with* calls do not change icons
     * already built.
     */
    fun build() = BelritraIcon(
        icon, iconColor, backgroundColor, backgroundShape, backgroundStrokeColor, backgroundStrokeWidth
    )
}
