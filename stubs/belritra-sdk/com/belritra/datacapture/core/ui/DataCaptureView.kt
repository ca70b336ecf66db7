// Stand-in for the belritra barcode SDK's preview view (the renderer is the engine's: a plain view).
package com.belritra.datacapture.core.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.ui.gesture.ZoomGesture
import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay

/** The camera preview of a context; a black frame, since the stand-in camera gives no frames. */
class DataCaptureView private constructor(
    context: Context,
    val dataCaptureContext: DataCaptureContext,
) : FrameLayout(context) {

    /** Pinch-to-zoom on the preview; none when null. */
    var zoomGesture: ZoomGesture? = null

    init {
        setBackgroundColor(Color.BLACK)
    }

    /** Draws an overlay over the preview: an overlay that is a view is laid over it, full size. */
    fun addOverlay(overlay: DataCaptureOverlay) {
        if (overlay is View && overlay.parent == null) addView(overlay, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun removeOverlay(overlay: DataCaptureOverlay) {
        if (overlay is View) removeView(overlay)
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context, dataCaptureContext: DataCaptureContext): DataCaptureView =
            DataCaptureView(context, dataCaptureContext)
    }
}
