// Stand-in for the belritra barcode SDK's torch switch (the torch is the camera device's: the switch keeps the state).
package com.belritra.datacapture.core.ui.control

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageButton
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/**
 * Torch on/off switch shown over the preview. Each tap flips [isTorchOn] (placeholder art: a yellow
 * circle when on, grey when off).
 */
class TorchSwitchControl(context: Context) : ImageButton(context) {

    var isTorchOn: Boolean = false
        set(value) {
            field = value
            setImageDrawable(GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (value) Color.YELLOW else Color.GRAY)
                val size = 24.pxFromDp(context)
                setSize(size, size)
            })
            contentDescription = if (value) "torch on" else "torch off"
        }

    init {
        isTorchOn = false
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener { isTorchOn = !isTorchOn }
    }
}
