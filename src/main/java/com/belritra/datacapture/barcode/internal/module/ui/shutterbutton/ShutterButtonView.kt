/*
 * Draws a circular start/pause button whose text and background both follow one flag. setActive is
 * the only writer of that flag and rebuilds the text and background together. init calls it, so
 * the idle look is set from the start.
 */
package com.belritra.datacapture.barcode.internal.module.ui.shutterbutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/**
 * Record/pause button: a red circle reading "Pause" while capturing (active), a white ring reading
 * "Start" otherwise.
 */
internal class ShutterButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TextView(context, attrs) {

    private var active = false

    init {
        isClickable = true
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setActive(false)
    }

    fun isActive(): Boolean = active

    fun setActive(active: Boolean) {
        this.active = active
        text = if (active) "Pause" else "Start"
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // A new drawable is made on each call. The 4 dp stroke is 8 px at density 2.0, since
            // 4*2+0.5 = 8.5 truncates to 8.
            setStroke(4.pxFromDp(context), Color.WHITE)
            setColor(if (active) Color.RED else Color.TRANSPARENT)
        }
    }
}
