// Stand-in for the belritra barcode SDK's camera settings (a plain settings bag).
package com.belritra.datacapture.core.source

class CameraSettings {
    var preferredResolution: VideoResolution = VideoResolution.AUTO
    var focusGestureStrategy: FocusGestureStrategy = FocusGestureStrategy.MANUAL
    var zoomGestureZoomFactor: Float = 1f

    /** Named extra properties, as the engine reads them. */
    internal val properties = mutableMapOf<String, Any>()

    fun setProperty(name: String, value: Any) {
        properties[name] = value
    }
}
