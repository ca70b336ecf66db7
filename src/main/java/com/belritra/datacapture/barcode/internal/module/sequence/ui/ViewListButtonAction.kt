/*
 * View-list handler that emits feedback if possible, then hands the owner's current shelfModule to
 * the listener, if one is set.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

internal class ViewListButtonAction(
    private val owner: BarcodeSequenceViewPresenterImpl
) : () -> Unit {

    override fun invoke() {
        owner.barcodeSequence.feedbackEmitter?.emit()
        owner.listener?.onViewListButtonTapped(owner.shelfModule)
    }
}
