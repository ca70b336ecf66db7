/*
 * Applies a native sequence state, captured at construction, to the view when invoked. It ignores
 * its own argument and uses the constructor's view.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence

internal class SequenceStateChangeHandler(private val view: BarcodeSequenceView, private val state: NativeBarcodeSequenceState, private val sequence: BarcodeSequence) :
    Function1<BarcodeSequenceView, Unit> {
    override fun invoke(it: BarcodeSequenceView) {
        view.nativeState = state
        // STARTED emits the start feedback; every other state emits state feedback with true.
        when (state) {
            NativeBarcodeSequenceState.STARTED -> sequence.feedbackEmitter?.emitStartedFeedback()
            else -> sequence.feedbackEmitter?.emitStateFeedback(true)
        }
        // Augmentations are refreshed only for PAUSED and STARTED, after nativeState has been
        // updated.
        if (state == NativeBarcodeSequenceState.PAUSED || state == NativeBarcodeSequenceState.STARTED) {
            view.augmentationManager.updateAugmentations()
        }
        view.presenter.setNativeState(state)
    }
}
