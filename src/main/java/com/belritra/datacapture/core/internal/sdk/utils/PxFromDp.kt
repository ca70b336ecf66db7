package com.belritra.datacapture.core.internal.sdk.utils

import android.content.Context
import android.content.res.Resources

/**
 * Density-independent pixels to pixels, rounded. Without a context the system display density is
 * used.
 */
fun Int.pxFromDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun Int.pxFromDp(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()

fun Float.pxFromDp(context: Context): Float = this * context.resources.displayMetrics.density
