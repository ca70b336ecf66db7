/*
 * Emits feedback, then asks the owner's dialog provider for a redo dialog with a fresh exclamation
 * icon. It passes ResetSequenceAction and an empty lambda as the two callbacks.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class ShowDialogAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
        owner.dialogProvider.showDialog(
            owner.redoDialogTitle,
            owner.redoDialogMessage,
            owner.redoButtonText,
            owner.cancelButtonText,
            ExclamationIconFactory(),
            ResetSequenceAction(owner),
            {}
        )
    }
}
