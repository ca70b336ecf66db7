/*
 * Passes the module captured at construction to the view's presenter when invoked. The argument to
 * invoke is ignored in favor of the constructor's view.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule

internal class ShelfModuleUpdateHandler(private val view: BarcodeSequenceView, private val module: SequencedShelfModule) : Function1<BarcodeSequenceView, Unit> {
    override fun invoke(it: BarcodeSequenceView) {
        view.presenter.onShelfSequencedModuleUpdated(module)
    }
}
