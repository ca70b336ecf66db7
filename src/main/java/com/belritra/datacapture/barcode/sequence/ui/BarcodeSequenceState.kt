/*
 * Mirrors the native sequence states one to one in a public enum, and converts a native state to
 * the value of the same name.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState

/** The state of a barcode sequence, as the view reports it to its UI listener. */
enum class BarcodeSequenceState {
    /**
     * The mapping below is written out for each value, so reordering these entries does not change
     * which native state maps where.
     */
    INITIALIZED,
    INITIALIZED_WITH_DEVICE_NOT_FACING_SHELF,
    INITIALIZED_WITH_WRONG_ORIENTATION,
    STARTED,
    STOPPED,
    PAUSED,
    PAUSED_DUE_TO_INACTIVITY,
    PAUSED_DUE_TO_ORIENTATION_CHANGE,
    PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF;

    companion object {
        /**
         * A when expression with no else branch. A native state without its own branch here stops
         * the build instead of being mapped silently.
         */
        internal fun fromInternalState(state: NativeBarcodeSequenceState): BarcodeSequenceState = when (state) {
            NativeBarcodeSequenceState.INITIALIZED -> INITIALIZED
            NativeBarcodeSequenceState.INITIALIZED_WITH_DEVICE_NOT_FACING_SHELF -> INITIALIZED_WITH_DEVICE_NOT_FACING_SHELF
            NativeBarcodeSequenceState.INITIALIZED_WITH_WRONG_ORIENTATION -> INITIALIZED_WITH_WRONG_ORIENTATION
            NativeBarcodeSequenceState.STARTED -> STARTED
            NativeBarcodeSequenceState.STOPPED -> STOPPED
            NativeBarcodeSequenceState.PAUSED -> PAUSED
            NativeBarcodeSequenceState.PAUSED_DUE_TO_INACTIVITY -> PAUSED_DUE_TO_INACTIVITY
            NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE -> PAUSED_DUE_TO_ORIENTATION_CHANGE
            NativeBarcodeSequenceState.PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF -> PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF
        }
    }
}
