package com.seldedex.fulton.fultonutil

import android.app.Activity
import android.view.WindowManager

/**
 * Raises the window brightness while a code is shown for scanning, and hands it back to the system.
 */
object ScreenUtil {

    fun maximizeBrightness(activity: Activity) {
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
    }

    fun restoreBrightness(activity: Activity) {
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
    }

    private fun setBrightness(activity: Activity, brightness: Float) {
        val window = activity.window
        window.attributes = window.attributes.apply { screenBrightness = brightness }
    }
}
