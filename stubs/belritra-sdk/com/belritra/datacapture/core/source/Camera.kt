// Stand-in for the belritra barcode SDK's Camera frame source (a device; no frames are captured here).
package com.belritra.datacapture.core.source

/**
 * The device's default camera. It keeps the settings it was made with and switches to the state
 * asked for; it delivers no frames, so the engine sees nothing.
 */
class Camera private constructor(internal val settings: CameraSettings) {

    var currentState: FrameSourceState = FrameSourceState.OFF
        private set

    /** Switches at once; [whenDone] gets whether the camera is now in the desired state. */
    fun switchToDesiredState(state: FrameSourceState, whenDone: ((Boolean) -> Unit)?) {
        currentState = state
        whenDone?.invoke(currentState == state)
    }

    companion object {
        @JvmStatic
        fun getDefaultCamera(settings: CameraSettings): Camera? = Camera(settings)
    }
}
