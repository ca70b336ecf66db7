/*
 * Builds a vertical column: a 56dp white circle with centred black text above a white label. The
 * circle's text is the count given to setCount and the label's text is [text], so the two are set
 * independently and either can change at any time.
 */
package com.belritra.datacapture.barcode.internal.module.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/**
 * A round button with a label under it and an optional count badge (hidden at 0).
 */
internal class IconButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** The round icon; it shows the count badge (empty unless positive). */
    private val iconView = TextView(context)
    private val labelView = TextView(context)

    var text: String
        get() = labelView.text.toString()
        set(value) {
            labelView.text = value
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        isClickable = true
        // The same 56dp is used for both width and height of the icon, so the OVAL background
        // draws a circle rather than an ellipse.
        val size = 56.pxFromDp(context)
        iconView.gravity = Gravity.CENTER
        iconView.setTextColor(Color.BLACK)
        iconView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.WHITE)
        }
        labelView.setTextColor(Color.WHITE)
        labelView.gravity = Gravity.CENTER
        addView(iconView, LayoutParams(size, size))
        addView(labelView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A count of 3 shows "3". A count of 0 or any negative count empties the circle, so no number
     * shows.
     */
    fun setCount(count: Int) {
        iconView.text = if (count > 0) count.toString() else ""
    }
}
