package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.view.View

/** The sequence view's button column: click callbacks, labels and the shutter state. */
internal interface SequenceControls {
    var onShutterClick: (() -> Unit)?
    var onNextClick: (() -> Unit)?
    var onRedoClick: (() -> Unit)?
    var onViewListClick: (() -> Unit)?
    var nextButtonText: String
    var redoButtonText: String
    var viewListButtonText: String

    fun setShutterActive(active: Boolean)
}

/** Shows the record indicator once the shutter has become active. */
internal class ShutterShowTask(private val buttons: SequenceButtonsView) : Runnable {
    override fun run() {
        buttons.recordIndicator.visibility = View.VISIBLE
    }
}
