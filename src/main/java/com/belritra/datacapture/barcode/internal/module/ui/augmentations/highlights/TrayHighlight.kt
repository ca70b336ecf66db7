/*
 * A text label on a rounded fill. Its look is rebuilt from the mutable fields on every bindView.
 * update binds again and then centres the view on the location, so changes to text, colours or
 * baseSize appear at the next update.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/**
 * A tray marker: a label on a rounded fill, centred on the tray point, [baseSize] dp of padding.
 */
internal class TrayHighlight(
    private val context: Context,
    private val target: Any?,
    var text: String,
) : BindableHighlight {
    var baseSize: Float = 4f
    /**
     * Both colours start at 0, which as an ARGB int is fully transparent. They must be set before
     * binding, or the marker shows nothing.
     */
    var fillColor: Int = 0
    var textColor: Int = 0

    /**
     * null means the store removes this highlight on the first tracking update that no longer
     * contains its item.
     */
    override val dismissDelay: Float? = null

    override fun createView(): View = TextView(context).apply {
        gravity = Gravity.CENTER
        // Stores target on the view as its tag, so it can be read back from the view.
        tag = target
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    override fun bindView(view: View) {
        val textView = view as TextView
        // Horizontal padding is a full baseSize and vertical padding is half of it: with baseSize
        // 4 at density 2, that is 8px horizontally, 4px vertically and a corner radius of 8px.
        val padding = baseSize.pxFromDp(context).toInt()
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        textView.text = text
        textView.setTextColor(textColor)
        textView.background = GradientDrawable().apply {
            cornerRadius = baseSize.pxFromDp(context)
            setColor(fillColor)
        }
    }

    override fun update(view: View, location: Quadrilateral) {
        bindView(view)
        val centre = location.getCenter()
        // Uses the view's current width and height. Before its first layout these are 0, so the
        // view's top-left corner sits on the centre until a later update.
        view.x = centre.x - view.width / 2f
        view.y = centre.y - view.height / 2f
    }
}
