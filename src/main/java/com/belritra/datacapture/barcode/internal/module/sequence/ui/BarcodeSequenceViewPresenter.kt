/*
 * Declares the sequence view presenter's contract: the overlay, dialog and button texts, three
 * flags for which buttons show, and calls that feed it native state and shelf module updates or
 * show the orientation prompt. SequenceActionListener carries the next and view-list taps along
 * with the shelf module they concern.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

/** The sequence view's overlays: texts, button flags, and what drives them. */
internal interface BarcodeSequenceViewPresenter {
    var rotateDeviceToCaptureText: String
    var pointShelfToCaptureText: String
    var redoDialogTitle: String
    var redoDialogMessage: String
    var nextButtonText: String
    var redoButtonText: String
    var cancelButtonText: String
    var viewListButtonText: String
    var redoControlButtonText: String
    var shouldShowViewListButton: Boolean
    var shouldShowNextButton: Boolean
    var shouldShowRedoButton: Boolean
    var titleText: String
    var instructionText: String
    var dismissButtonText: String

    fun setNativeState(state: NativeBarcodeSequenceState)
    fun showOrientationPrompt()
    fun detachGuidanceView()
    /**
     * The module may be null, so implementations have to handle the case where no module is
     * present.
     */
    fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule?)
}

/** Button taps the presenter hands to its view. */
internal interface SequenceActionListener {
    fun onNextButtonTapped(shelfModule: SequencedShelfModule?)
    fun onViewListButtonTapped(shelfModule: SequencedShelfModule?)
}
