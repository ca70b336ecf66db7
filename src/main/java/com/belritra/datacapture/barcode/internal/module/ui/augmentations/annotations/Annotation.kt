package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnchor
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/** Extra content shown next to a tracked item, at the moment [annotationTrigger] names. */
interface Annotation {
    var annotationTrigger: AnnotationTrigger

    fun createView(): View

    /**
     * [itemLocation] is the item's location as tracked, [overlayLocation] the same mapped into the
     * overlay (null when it cannot be mapped).
     */
    fun update(itemLocation: Quadrilateral, overlayLocation: Quadrilateral?, view: View)
}

enum class AnnotationTrigger { BARCODE_TAP, HIGHLIGHT_TAP, BARCODE_SCAN }

internal object AnnotationDefaults {
    val anchor = PopoverAnchor.BOTTOM
    val popoverTrigger = AnnotationTrigger.HIGHLIGHT_TAP

    /** dp */
    const val STANDARD_PADDING = 8
}

/** Converts dp to pixels on first use. */
internal val Int.pxLazy: Lazy<Int>
    get() {
        val dp = this
        return lazy { dp.pxFromDp() }
    }
