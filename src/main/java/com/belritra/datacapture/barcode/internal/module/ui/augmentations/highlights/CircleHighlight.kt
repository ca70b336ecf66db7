/*
 * Draws a circular barcode highlight: a root frame with an oval brush background holding a pulsing
 * ring, a centred icon and a one-line auto-sized label. createView builds the child views with
 * fixed ids, and bindView and update look them up by those ids and share updateViews. Property
 * setters only change stored state (brush rebuilds the background, baseSize recomputes the pixel
 * size), so new values appear on the next bindView or update. update also sizes the root to a
 * square and centres it on the location.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.withAlpha
import com.belritra.datacapture.barcode.internal.module.ui.animation.PulsingView
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.ui.icon.getDrawableIgnoringBackground
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import com.belritra.datacapture.core.ui.icon.BelritraIcon
import com.belritra.datacapture.core.ui.style.Brush

internal class CircleHighlight(
    private val context: Context,
    private val target: Any?,
    type: CirclePreset,
    private val label: String?
) : BindableHighlight {
    /**
     * Both presets currently get the same brush: translucent fill, opaque stroke, 2 dp stroke
     * width. The setter replaces the background drawable, which is applied on the next
     * updateViews.
     */
    var brush: Brush = when (type) {
        CirclePreset.APPROVED, CirclePreset.REJECTED -> Brush(0x7300FFFF, 0xFF00FFFF.toInt(), 2f)
    }
        set(value) {
            field = value
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setStroke(value.strokeWidth.pxFromDp(context).toInt(), ColorStateList.valueOf(value.strokeColor))
                setColor(value.fillColor)
            }
        }
    var icon: BelritraIcon? = null

    var baseSize: Float = when (type) {
        CirclePreset.APPROVED -> 18f
        CirclePreset.REJECTED -> 32f
    }
        set(value) {
            // Sizes below 18 dp are clamped, so setting 10 stores 18 and viewSizePx becomes 18 dp
            // in pixels. The initial value skips this setter, and both preset values already meet
            // the minimum.
            field = value.coerceAtLeast(18f)
            viewSizePx = field.pxFromDp(context)
        }
    var isAnimated: Boolean = false
    var text: String? = null
    var textColor = Color.WHITE

    /**
     * Must stay declared after brush, because this initializer reads brush and Kotlin initializes
     * properties in declaration order.
     */
    private var background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(brush.strokeWidth.pxFromDp(context).toInt(), ColorStateList.valueOf(brush.strokeColor))
        setColor(brush.fillColor)
    }
    private var viewSizePx: Float = baseSize.pxFromDp(context)

    override var dismissDelay: Float? = null
        private set

    /**
     * dismissDelay stays null until this sets it to 10.
     */
    fun resetDismissDelay() {
        dismissDelay = 10f
    }

    /**
     * Extra pixels added to the circle size to get the pulse size; for example, at density 2 a 32
     * dp circle is 64 px and the pulse is 64 + 56 = 120 px.
     */
    private val minPulseSize = 28.pxFromDp(context)

    override fun createView(): View {
        return FrameLayout(context).apply {
            setPadding(4.pxFromDp(context), 0, 4.pxFromDp(context), 0)
            // Allow children to render outside the parent's bounds.
            clipChildren = false
            clipToPadding = false

            // Create the circle icon.
            val iconView = ImageView(context).apply {
                id = R.id.sc_ar_circle_highlight_icon
            }
            // The icon starts at 0×0; updateViews sets it to half the circle size.
            addView(iconView, FrameLayout.LayoutParams(0, 0, Gravity.CENTER))

            // Create the text view.
            val textView = TextView(context).apply {
                id = R.id.sc_ar_circle_highlight_text
                textSize = 18f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.END
                maxLines = 1

                // The label shrinks in 1 sp steps from 18 sp down to 9 sp to fit before it is
                // ellipsized.
                setAutoSizeTextTypeUniformWithConfiguration(
                    9, 18, 1, TypedValue.COMPLEX_UNIT_SP
                )
            }
            addView(textView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))

            // Create the pulsing view with its initial size.
            val size = (viewSizePx + minPulseSize).toInt()
            val circleSize = viewSizePx.toInt()
            val duration = PulsingView.DEFAULT_PULSE_DURATION
            val rippleColors = intArrayOf(
                brush.fillColor.withAlpha(0),
                brush.fillColor.withAlpha(0),
                brush.fillColor
            )
            val pulsingView = PulsingView(context, size, circleSize, rippleColors)

            // Add the view as the first child so that the text is on top.
            addView(pulsingView, 0)

            pulsingView.layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
            pulsingView.id = R.id.sc_ar_circle_highlight_pulsing_view
        }
    }

    override fun bindView(view: View) {
        val rootView = view as FrameLayout
        val textView = rootView.findViewById<TextView>(R.id.sc_ar_circle_highlight_text)
        val iconView = rootView.findViewById<ImageView>(R.id.sc_ar_circle_highlight_icon)
        val pulsingView = rootView.findViewById<PulsingView>(R.id.sc_ar_circle_highlight_pulsing_view)

        // The label is formatted into the accessibility description and may be null.
        rootView.contentDescription = rootView.resources.getString(
            R.string.sc_barcode_ar_highlight_circle_content_description,
            label
        )

        updateViews(rootView, textView, iconView, pulsingView)
    }

    override fun update(view: View, location: Quadrilateral) {
        var layoutParams = view.layoutParams
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }

        // Keep the view square based on viewSizePx.
        layoutParams.width = viewSizePx.toInt()
        layoutParams.height = viewSizePx.toInt()
        view.layoutParams = layoutParams

        // Position the view based on the new location.
        view.x = location.getCenter().x - layoutParams.width / 2f
        view.y = location.getCenter().y - layoutParams.height / 2f

        val rootView: FrameLayout = view as FrameLayout
        val textView = rootView.findViewById<TextView>(R.id.sc_ar_circle_highlight_text)
        val iconView = rootView.findViewById<ImageView>(R.id.sc_ar_circle_highlight_icon)
        val pulsingView = rootView.findViewById<PulsingView>(R.id.sc_ar_circle_highlight_pulsing_view)

        updateViews(rootView, textView, iconView, pulsingView)
    }

    private fun updateViews(
        rootView: FrameLayout,
        textView: TextView,
        iconView: ImageView,
        pulsingView: PulsingView
    ) {
        // Update root view's background.
        rootView.background = background

        // Update the text view.
        textView.setTextColor(textColor)
        textView.text = text

        // Update the icon view.
        iconView.setImageDrawable(icon?.getDrawableIgnoringBackground(context))
        val iconLayoutParams = iconView.layoutParams
        // The icon takes half the circle diameter, so a 64 px circle gets a 32 px icon.
        val iconSize = (viewSizePx / 2).toInt()
        iconLayoutParams.width = iconSize
        iconLayoutParams.height = iconSize
        iconView.layoutParams = iconLayoutParams

        pulsingView.apply {
            // The gradient runs from two transparent stops to the full fill colour and is rebuilt
            // on every pass, so brush changes reach the pulse.
            gradientColors = intArrayOf(
                brush.fillColor.withAlpha(0),
                brush.fillColor.withAlpha(0),
                brush.fillColor
            )
            invalidate()

            // Update the pulsing view's size if needed.
            val newSize = (viewSizePx + minPulseSize).toInt()
            // The size is updated before the clip path because the clip circle is centred on the
            // new size.
            if (size != newSize) {
                size = newSize
                layoutParams.width = newSize
                layoutParams.height = newSize
            }
            // Update the pulsing view's clip path if needed.
            val newCircleSize = viewSizePx.toInt()
            if (circleSize != newCircleSize) {
                circleSize = newCircleSize
                // The clip circle is centred in the pulse and has the circle's radius: size 120
                // and circle 64 give centre (60, 60) and radius 32. A zero circle size clears the
                // clip.
                val path = if (newCircleSize != 0) {
                    Path().apply {
                        val circleRadius = (size / 2).toFloat()
                        addCircle(
                            circleRadius,
                            circleRadius,
                            (newCircleSize / 2).toFloat(),
                            Path.Direction.CW
                        )
                    }
                } else {
                    null
                }
                this.clipPath = path
            }

            if (isAnimated) {
                start()
            } else {
                stop()
                // After stopping, isRunning is also set to false explicitly.
                isRunning = false
            }
        }
    }
}
