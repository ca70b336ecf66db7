package com.belritra.datacapture.barcode.internal.module.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceButtonsView

internal class ToggleSequenceAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
        // Throws ClassCastException unless the button layout is a SequenceButtonsView.
        val shutterButton = (owner.buttonLayout as SequenceButtonsView).shutterButton
        // An active shutter means scanning is running, so a tap pauses it; otherwise it resumes.
        if (shutterButton.isActive()) {
            owner.barcodeSequence.barcodeSequenceInternal.pause()
        } else {
            owner.barcodeSequence.barcodeSequenceInternal.resume()
        }
    }
}
