/*
 * Shows a dot highlight through a DotView. bindView compares the highlight's fill flag and colours
 * with the view's drawables and only posts a main-thread runnable when a value changed. update
 * centres the view on the location, and both methods start or stop the pulse. The dismiss delay is
 * always null.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.content.Context
import android.view.View
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.withAlpha
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.ColorResetRunnable
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.DotView
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.FillStateRunnable
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.dot.StrokeUpdateRunnable
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.extensions.runOnMainThread
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

internal class DotHighlight(
    private val context: Context,
    private val target: Any?,
    private val filled: Boolean,
    private val fillColor: Int,
    private val strokeColor: Int,
    private val label: String?
) : BindableHighlight {
    var isAnimated = false

    override fun createView(): View {
        return DotView(context)
    }

    override fun bindView(view: View) {
        (view as DotView).apply {
            if (this@DotHighlight.filled != this.filled) {
                this.filled = this@DotHighlight.filled
                // The flag is written before the runnable is posted, so later checks here see the
                // new state.
                runOnMainThread(view, FillStateRunnable(view))
            }

            if (fillColor != fillDrawable.color) {
                fillDrawable.color = fillColor
                pulsingView.gradientColors = intArrayOf(
                    fillColor.withAlpha(0),
                    fillColor.withAlpha(230)
                )
                // Here `filled` reads the view's flag, which was already synced above, so the
                // colour reset runs only for hollow dots.
                if (!filled) runOnMainThread(view, ColorResetRunnable(view))
            }

            if (strokeColor != strokeDrawable.color) {
                strokeDrawable.color = strokeColor
                // A stroke change is only redrawn right away for filled dots.
                if (filled) runOnMainThread(view, StrokeUpdateRunnable((view)))
            }

            contentDescription = this@DotHighlight.context.getString(
                R.string.sc_augmentation_highlight_dot_content_description,
                label
            )

            if (isAnimated) pulsingView.start() else stop()
        }
    }

    override fun update(view: View, location: Quadrilateral) {
        view.apply {
            // The offset assumes a 32 dp dot; at density 2 (64 px), centre (100, 100) gives (68,
            // 68).
            x = location.getCenter().x - 32f.pxFromDp(context) / 2
            y = location.getCenter().y - 32f.pxFromDp(context) / 2
        }

        (view as DotView).apply {
            if (isAnimated) pulsingView.start() else stop()
        }
    }

    override val dismissDelay: Float?
        get() = null
}
