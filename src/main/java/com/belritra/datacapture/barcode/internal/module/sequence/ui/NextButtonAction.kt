/*
 * Next-button handler that emits feedback if possible, then passes the owner's current
 * shelfModule, which may be null, to the listener.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class NextButtonAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
        owner.listener?.onNextButtonTapped(owner.shelfModule)
    }
}
