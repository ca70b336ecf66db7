/*
 * Adds View helpers that read the status bar height from window insets and set margins in pixels,
 * changing only the sides that are passed.
 */
package com.seldedex.ma2.custom.util

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

object ViewExt {
    fun View.getStatusBarHeightCompat(): Int {
        // Gives 0 while the view has no window insets yet.
        val insets = rootWindowInsets ?: return 0
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsets.Type.statusBars()).top
        } else {
            @Suppress("DEPRECATION")
            insets.systemWindowInsetTop
        }
    }

    /**
     * Does nothing when the layout params are not margin params.
     */
    fun View.setMarginsPx(
        left: Int? = null,
        top: Int? = null,
        right: Int? = null,
        bottom: Int? = null
    ) {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            left?.let { leftMargin = it }
            top?.let { topMargin = it }
            right?.let { rightMargin = it }
            bottom?.let { bottomMargin = it }
            // Reassigning the params makes the view request a layout so the new margins apply.
            layoutParams = this
        }
    }

}
