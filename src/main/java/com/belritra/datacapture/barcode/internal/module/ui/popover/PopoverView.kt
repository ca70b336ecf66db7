/*
 * Builds the popover card and the types that its placement works with. PopoverView wraps a rounded
 * LinearLayout card in a FrameLayout. addButton appends an ItemView to both the items list and the
 * card, so list order matches on-screen order. A change of orientation reaches the card at once
 * through its setter, but the selected flag shows only after refresh(). PopoverIndicatorData,
 * PopoverSizes and PopoverLayout describe the inputs of a placement calculation, and
 * PopoverGeometry halves sizes.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

internal enum class Orientation { HORIZONTAL, VERTICAL }

/** What one popover button shows. */
internal class PopoverButtonSettings(
    val index: Int,
    val icon: Drawable?,
    val text: String,
    val textColor: Int,
    val selected: Boolean,
)

/**
 * A white rounded card holding a row (HORIZONTAL) or column (VERTICAL) of icon-and-text buttons.
 */
internal class PopoverView(context: Context) : FrameLayout(context) {

    /** Told when the card itself (not a button) is tapped. */
    var bodyClickListener: OnClickListener? = null
        set(value) {
            field = value
            // Buttons are clickable and have their own listeners, so only taps on the card outside
            // them reach this listener.
            container.setOnClickListener(value)
        }

    /**
     * Named apart because the default setter name would collide with View.setSelected(boolean).
     * This flag is not the View's own selection state.
     */
    @set:JvmName("setPopoverSelected")
    @get:JvmName("isPopoverSelected")
    var selected: Boolean = false

    var orientation: Orientation = Orientation.VERTICAL
        set(value) {
            field = value
            container.orientation =
                if (value == Orientation.HORIZONTAL) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        }

    /**
     * setButtonEnabled looks up this list by position, which is the order of addButton calls, not
     * by PopoverButtonSettings.index.
     */
    private val items = mutableListOf<ItemView?>()
    val itemViews: List<ItemView?>
        get() = items

    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = 8.pxFromDp(context).toFloat()
            setColor(Color.WHITE)
        }
    }

    init {
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * A button starts with settings.selected, and refresh() later overwrites that with the
     * popover's flag.
     */
    fun addButton(settings: PopoverButtonSettings, listener: OnClickListener) {
        val item = ItemView(context).apply {
            applySettings(settings)
            setOnClickListener(listener)
        }
        items.add(item)
        container.addView(item)
    }

    fun setButtonEnabled(index: Int, enabled: Boolean) {
        // An index outside the list is ignored.
        items.getOrNull(index)?.isEnabled = enabled
    }

    /** Shows [selected] on the card. */
    fun refresh() {
        container.isSelected = selected
        items.forEach { it?.isSelected = selected }
    }

    /** One button: icon then text. */
    internal class ItemView(context: Context) : LinearLayout(context) {
        private val iconView = ImageView(context)
        val textView = TextView(context)

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            // Rounded to whole pixels. At density 2.0, 8 dp gives 8*2+0.5 = 16.5, which truncates
            // to 16 px.
            val padding = 8.pxFromDp(context)
            setPadding(padding, padding, padding, padding)
            val iconSize = 20.pxFromDp(context)
            // The icon slot is 20 dp square whatever the drawable's size, and it keeps that space
            // when the icon is null.
            addView(iconView, LayoutParams(iconSize, iconSize))
            addView(textView)
        }

        fun applySettings(settings: PopoverButtonSettings) {
            iconView.setImageDrawable(settings.icon)
            textView.text = settings.text
            textView.setTextColor(settings.textColor)
            isSelected = settings.selected
        }
    }
}

/** Where a popover's indicator (its item) is: centre and half extents, in pixels. */
internal class PopoverIndicatorData(val x: Int, val y: Int, val width: Int, val height: Int) {
    /**
     * Uses the system density because no Context is at hand, and is computed once, on first read.
     * At density 3.0, 8*3+0.5 = 24.5 truncates to 24, stored as 24f.
     */
    companion object {
        /** Gap kept between item and popover when testing whether a side fits. */
        val offset: Lazy<Float> = lazy { 8.pxFromDp().toFloat() }
    }
}

/** The popover's size when laid out vertically and horizontally. */
internal class PopoverSizes(val verticalSize: Size, val horizontalSize: Size)

internal enum class PopoverPlacement { VERTICAL_BELOW, VERTICAL_ABOVE, HORIZONTAL_LEFT, HORIZONTAL_RIGHT }

internal interface PopoverLayout {
    fun calculatePosition(indicatorData: PopoverIndicatorData, popoverSizes: PopoverSizes): PopoverLayoutResult
}

internal object PopoverGeometry {
    /**
     * Integer division rounds down, so a width of 101 gives 50.
     */
    fun halfWidth(size: Size): Int = size.width / 2
    fun halfHeight(size: Size): Int = size.height / 2
}
