package com.belritra.datacapture.core.internal.sdk.extensions

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

/**
 * Runs at once on the main thread, otherwise posts to the main looper (not to the view, whose
 * queue waits until it is attached to a window).
 */
fun View.runOnMainThread(runnable: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

fun View.removeFromSuperview() {
    (parent as? ViewGroup)?.removeView(this)
}
