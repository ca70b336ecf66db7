/*
 * Lays out the exit button next to the shutter button inside a RelativeLayout, choosing the side
 * from the parent's shape. The button goes to the right of the shutter when the parent is at least
 * as tall as it is wide, and above the shutter otherwise. The shutter is found by its
 * ShutterButtonIds id, so it must be a sibling in the same RelativeLayout for these rules to take
 * effect.
 */
package com.belritra.datacapture.barcode.internal.module.ui.exitbutton

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView
import com.belritra.datacapture.barcode.internal.module.ui.shutterbutton.ShutterButtonIds
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositioner

internal class ExitButtonPositioner : ViewPositioner {

    companion object {

        /**
         * Each margin is computed through lazy once, on first use, and then shared by every
         * positioner.
         */
        val bottomMargin by lazy(ExitButtonBottomMarginProvider)
        val sideMargin by lazy(ExitButtonSideMarginProvider)
    }

    override fun position(view: View, parent: ViewGroup) {
        val button = view as IconButtonView
        // Both casts throw ClassCastException if a different view or parent type is passed in.
        val relativeParent = parent as RelativeLayout

        // New params on each call mean that rules set for the other orientation never carry over.
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // A square parent, such as 1080 by 1080, counts as portrait.
        if (relativeParent.height >= relativeParent.width) {

            button.gravity = Gravity.CENTER_VERTICAL

            // Portrait mode. Add exit button right next to shutter button
            with(ShutterButtonIds.shutterButtonId.value.toInt()) {
                params.addRule(RelativeLayout.ALIGN_TOP, this)
                params.addRule(RelativeLayout.ALIGN_BOTTOM, this)
                params.addRule(RelativeLayout.RIGHT_OF, this)
            }

            // Add margin between shutter button and exit button
            params.setMargins(sideMargin, 0, 0, 0)
        } else {

            button.gravity = Gravity.CENTER_HORIZONTAL

            // Landscape mode. Add exit button above the shutter button
            with(ShutterButtonIds.shutterButtonId.value.toInt()) {
                params.addRule(RelativeLayout.ALIGN_LEFT, this)
                params.addRule(RelativeLayout.ALIGN_RIGHT, this)
                params.addRule(RelativeLayout.ABOVE, this)
            }

            // Add margin between shutter button and exit button
            params.setMargins(0, 0, 0, bottomMargin)
        }

        button.layoutParams = params
    }
}
