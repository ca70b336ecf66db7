// Stand-in for the belritra barcode engine's sequence states.
package com.belritra.datacapture.barcode.internal.module.sequence.capture

enum class NativeBarcodeSequenceState {
    INITIALIZED,
    INITIALIZED_WITH_DEVICE_NOT_FACING_SHELF,
    INITIALIZED_WITH_WRONG_ORIENTATION,
    STARTED,
    STOPPED,
    PAUSED,
    PAUSED_DUE_TO_INACTIVITY,
    PAUSED_DUE_TO_ORIENTATION_CHANGE,
    PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF,
}
