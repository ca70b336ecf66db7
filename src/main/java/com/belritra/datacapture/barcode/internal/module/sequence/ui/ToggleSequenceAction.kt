/*
 * Emits feedback, then pauses the sequence while the shutter button reports active and resumes it
 * otherwise. The shutter's current state alone picks which call is made.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class ToggleSequenceAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
        val shutterButton = owner.buttonLayout.shutterButton
        if (shutterButton.isActive()) {
            owner.barcodeSequence.barcodeSequenceInternal.pause()
        } else {
            owner.barcodeSequence.barcodeSequenceInternal.resume()
        }
    }
}
