// Stand-in for the belritra barcode SDK's torch switch (the torch is the camera device's: the switch keeps the state).
package com.belritra.datacapture.core.ui.control

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView

/**
 * Torch on/off switch shown over the preview. Each tap flips [isTorchOn] (placeholder art: a
 * "Torch" circle, yellow when on, grey when off).
 */
class TorchSwitchControl(context: Context) : TextView(context) {

    var isTorchOn: Boolean = false
        set(value) {
            field = value
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (value) Color.YELLOW else Color.GRAY)
            }
            contentDescription = if (value) "torch on" else "torch off"
        }

    init {
        text = "Torch"
        gravity = Gravity.CENTER
        setTextColor(Color.BLACK)
        val size = (56 * resources.displayMetrics.density).toInt()
        minWidth = size
        minHeight = size
        isClickable = true
        isTorchOn = false
        setOnClickListener { isTorchOn = !isTorchOn }
    }
}
