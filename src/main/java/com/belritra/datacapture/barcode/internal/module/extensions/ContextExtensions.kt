package com.belritra.datacapture.barcode.internal.module.extensions

import android.content.Context
import android.content.res.Configuration

internal val Context.isLandscape: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Shelf sequencing captures trays side by side, so the device is usable for it only while held
 * in landscape; otherwise the view hides its controls and prompts to rotate.
 */
internal val Context.isSupportedDevice: Boolean
    get() = isLandscape

/** The colour with its alpha channel replaced (0..255). */
internal fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)
