/*
 * Clears the owner's shelfModule, then resets the internal sequence. Unlike the other actions, it
 * emits no feedback.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class ResetSequenceAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.shelfModule = null
        owner.barcodeSequence.barcodeSequenceInternal.reset()
    }
}
