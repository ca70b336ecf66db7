package com.belritra.datacapture.barcode.internal.module.ui.shutterbutton

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/**
 * Record/stop button: a red circle while capturing (active), a white ring otherwise.
 */
internal class ShutterButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var active = false

    init {
        isClickable = true
        setActive(false)
    }

    fun isActive(): Boolean = active

    fun setActive(active: Boolean) {
        this.active = active
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setStroke(4.pxFromDp(context), Color.WHITE)
            setColor(if (active) Color.RED else Color.TRANSPARENT)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = 72.pxFromDp(context)
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }
}
