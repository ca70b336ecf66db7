package com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights

import android.view.View
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/** Something drawn over a tracked item. */
interface Highlight {
    fun createView(): View
}

/**
 * A highlight that binds its state to a view once and moves it with the item. [dismissDelay] is
 * how many seconds the highlight outlives its item (null: it goes with it).
 */
internal interface BindableHighlight : Highlight {
    fun bindView(view: View)
    fun update(view: View, location: Quadrilateral)
    val dismissDelay: Float?
}

/** A highlight whose views come from a pool of views of its class. */
interface ViewReusingHighlight : Highlight {
    fun setView(view: View)
}

internal enum class CirclePreset { APPROVED, REJECTED }
