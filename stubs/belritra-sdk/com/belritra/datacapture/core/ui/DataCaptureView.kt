// Stand-in for the belritra barcode SDK's preview view (the renderer is the engine's: a plain view).
package com.belritra.datacapture.core.ui

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.belritra.datacapture.core.capture.DataCaptureContext

/** The camera preview of a context; a black frame, since the stand-in camera gives no frames. */
class DataCaptureView private constructor(
    context: Context,
    val dataCaptureContext: DataCaptureContext,
) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.BLACK)
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context, dataCaptureContext: DataCaptureContext): DataCaptureView =
            DataCaptureView(context, dataCaptureContext)
    }
}
