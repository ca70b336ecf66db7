/*
 * Keeps a popover's view together with the barcode location and measured size that its positioning
 * reads. Each call to viewPositioner.position does several things in turn. It reduces the barcode
 * quadrilateral to a centre and half-extents. It hands these, with the popover size and the parent
 * size, to PopoverPositioner. It then writes the resulting x, y and visibility back onto the view.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover

import android.util.Size
import android.view.View
import android.view.ViewGroup
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverIndicatorData
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverPositioner
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverSizes
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverView
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositioner
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.common.geometry.Size2
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter

/**
 * Holds a popover's view and what its placement needs; [viewPositioner] moves the popover next to
 * [barcodeLocation] inside its parent (PopoverPositioner picks the side), and hides it while the
 * barcode is outside the parent.
 */
internal class PopoverViewHolder(popoverView: PopoverView) {
    val view: View = popoverView
    var anchor: PopoverAnchor = PopoverAnchor.BOTTOM
    /**
     * Must be set before viewPositioner runs; reading a lateinit property before it is assigned
     * throws.
     */
    lateinit var barcodeLocation: Quadrilateral
    /**
     * Stays 0×0 until a caller stores the measured size, and the positioner then places an empty
     * popover.
     */
    var size: Size2 = Size2(0f, 0f)

    private val positioner = PopoverPositioner()

    val viewPositioner: ViewPositioner = object : ViewPositioner {
        override fun position(view: View, parent: ViewGroup) {
            val location = barcodeLocation
            // The corners give the axis-aligned box around the barcode. For corner xs of 10..50
            // and ys of 20..40, the half-extents are 20 and 10.
            val xs = listOf(location.topLeft.x, location.topRight.x, location.bottomRight.x, location.bottomLeft.x)
            val ys = listOf(location.topLeft.y, location.topRight.y, location.bottomRight.y, location.bottomLeft.y)
            val centre = location.getCenter()
            val indicator = PopoverIndicatorData(
                centre.x.toInt(),
                centre.y.toInt(),
                ((xs.max() - xs.min()) / 2).toInt(),
                ((ys.max() - ys.min()) / 2).toInt(),
            )
            // The one measured size is passed for both entries of PopoverSizes.
            val popoverSize = Size(size.width.toInt(), size.height.toInt())
            // The parent's current size; before the parent's first layout this is 0×0.
            positioner.size = Size(parent.width, parent.height)
            val result = positioner.calculatePosition(indicator, PopoverSizes(popoverSize, popoverSize))
            view.x = result.x.toFloat()
            view.y = result.y.toFloat()
            // INVISIBLE keeps the view in the layout, so its size and the next positioning still
            // apply once the barcode is back inside the parent.
            view.visibility = if (result.outOfBounds) View.INVISIBLE else View.VISIBLE
        }
    }
}
