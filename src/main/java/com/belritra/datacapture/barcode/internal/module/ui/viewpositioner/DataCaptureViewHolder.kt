package com.belritra.datacapture.barcode.internal.module.ui.viewpositioner

import android.content.Context
import android.util.AttributeSet
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** Places a child view inside its parent. */
internal interface ViewPositioner {
    fun position(view: View, parent: ViewGroup)
}

/**
 * Layout params of [DataCaptureViewHolder]. A child with [rightOf] set (the id of the view it
 * lines up with, e.g. the shutter of a button column) sits at the right edge of the preview,
 * centred vertically.
 */
internal class ViewPositionerLayoutParams(width: Int, height: Int) : FrameLayout.LayoutParams(width, height) {
    var rightOf: Int = View.NO_ID
        set(value) {
            field = value
            gravity = if (value != View.NO_ID) Gravity.END or Gravity.CENTER_VERTICAL else Gravity.NO_GRAVITY
        }
}

/**
 * Letterboxes its children to the largest rectangle of [aspectRatio] centred in its bounds: the
 * capture view fills that rectangle and the other children are laid out inside it.
 */
internal class DataCaptureViewHolder(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    var aspectRatio: Rational = Rational(16, 9)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val (contentWidth, contentHeight) = contentSize(width, height)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val (contentWidth, contentHeight) = contentSize(right - left, bottom - top)
        val offsetX = (right - left - contentWidth) / 2
        val offsetY = (bottom - top - contentHeight) / 2
        super.onLayout(changed, 0, 0, contentWidth, contentHeight)
        for (i in 0 until childCount) {
            getChildAt(i).offsetLeftAndRight(offsetX)
            getChildAt(i).offsetTopAndBottom(offsetY)
        }
    }

    /** For example 2000x900 at 16:9 gives 1600x900; 900x2000 at 9:16 gives 900x1600. */
    internal fun contentSize(width: Int, height: Int): Pair<Int, Int> {
        if (width == 0 || height == 0) return width to height
        val ratio = aspectRatio.toFloat()
        return if (width.toFloat() / height > ratio) {
            (height * ratio).toInt() to height
        } else {
            width to (width / ratio).toInt()
        }
    }
}
