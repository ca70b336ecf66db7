package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.tip

import android.view.ViewGroup
import com.belritra.datacapture.core.common.geometry.Anchor

/**
 * Rotates the tip around its center according to the given anchor.
 */
internal fun StatusIconTipView.rotateForAnchor(anchor: Anchor) {
    // The drawable's unrotated form suits BOTTOM_CENTER, and other anchors turn it in 90°
    // clockwise steps. Any other anchor throws.
    rotation = when (anchor) {
        Anchor.CENTER_RIGHT -> 270f
        Anchor.TOP_CENTER -> 180f
        Anchor.CENTER_LEFT -> 90f
        Anchor.BOTTOM_CENTER -> 0f
        else -> throw IllegalArgumentException("Unsupported anchor: $anchor")
    }
}

/**
 * Apply anchor margins to the view.
 */
internal fun StatusIconTipView.applyAnchorMargins(anchor: Anchor) {
    // Depending on the anchor add a margin of 1 pixel on the given edge.
    val (leftMargin, topMargin, rightMargin, bottomMargin) = when (anchor) {
        Anchor.TOP_CENTER -> listOf(0, 1, 0, 0)
        Anchor.BOTTOM_CENTER -> listOf(0, 0, 0, 1)
        Anchor.CENTER_LEFT -> listOf(1, 0, 0, 0)
        Anchor.CENTER_RIGHT -> listOf(0, 0, 1, 0)
        else -> throw IllegalArgumentException("Unsupported anchor: $anchor")
    }
    // Margins are applied only when the parent supplies MarginLayoutParams. Otherwise the call
    // does nothing.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        (layoutParams as ViewGroup.MarginLayoutParams).also {
            it.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            // Reassigning the params requests a layout so the new margin takes effect.
            layoutParams = it
        }
    }
}
