/*
 * Callable that emits feedback through the owner's sequence emitter and does nothing when no
 * emitter is set.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class EmitFeedbackAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
    }
}
