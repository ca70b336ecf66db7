/*
 * Collects fixed English texts, a highlight colour and three show-button flags. All of them are
 * compile-time constants except the colour.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.graphics.Color

/** Default texts, flags and colours of [BarcodeSequenceView]. */
internal object BarcodeSequenceViewDefaults {
    /**
     * A val, not a const, because Color.argb runs at load time. Alpha 0xCC is 204/255, about 80%
     * opaque.
     */
    val incorrectAndPausedHighlightColor: Int = Color.argb(0xCC, 0xFA, 0x44, 0x46)

    const val defaultRotateDeviceToCaptureText = "Rotate your device to landscape to capture the shelf"
    const val defaultPointShelfToCaptureText = "Point your device at the shelf to capture it"
    const val defaultRedoDialogTitle = "Redo this shelf?"
    const val defaultRedoDialogMessage = "The barcodes captured on this shelf will be discarded."
    const val defaultRedoButtonText = "Redo"
    const val defaultCancelButtonText = "Cancel"
    const val defaultInitialGuidanceTitleText = "Capture a shelf"
    const val defaultInitialGuidanceDescriptionText =
        "Tap the shutter and move slowly along the shelf. Tap a barcode to add or remove it."
    const val defaultInitialGuidanceButtonText = "Got it"
    const val defaultNextButtonText = "Next"
    const val defaultViewListButtonText = "List"
    /**
     * Holds a %d placeholder, so formatting it with 2 gives "Tray 2".
     */
    const val defaultTrayIndicatorText = "Tray %d"

    /**
     * Content descriptions are read by accessibility services, not drawn.
     */
    const val defaultShutterButtonContentDescription = "Start or pause capturing"
    const val defaultNextButtonContentDescription = "Next shelf"
    const val defaultRedoButtonContentDescription = "Redo shelf"
    const val defaultViewListButtonContentDescription = "View list"

    /**
     * All three flags start true, so each button shows unless turned off.
     */
    const val defaultShouldShowViewListButton = true
    const val defaultShouldShowNextButton = true
    const val defaultShouldShowRedoButton = true
}
