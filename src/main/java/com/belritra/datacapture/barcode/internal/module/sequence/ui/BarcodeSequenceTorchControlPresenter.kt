/*
 * Supplies the barcode sequence view's torch switch to the shared TorchControlPresenter and places
 * it with DefaultControlPositioner. Both the switch's anchor and whether it is shown are read from
 * the native view. Setting a new position writes it to the native view, then refreshes the
 * control.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import android.content.Context
import com.belritra.datacapture.barcode.internal.module.shared.ui.DefaultControlPositioner
import com.belritra.datacapture.barcode.internal.module.shared.ui.TorchControlPresenter
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.control.TorchSwitchControl

internal class BarcodeSequenceTorchControlPresenter(
    internal val impl: NativeBarcodeSequenceView,
    dataCaptureView: DataCaptureView
) : TorchControlPresenter(dataCaptureView, DefaultControlPositioner) {

    override fun createTorchSwitchControl(context: Context): TorchSwitchControl {
        return TorchSwitchControl(context)
    }

    override fun getTorchControlPosition(): Anchor = impl.torchControlPosition

    override fun shouldShowTorchControl(): Boolean = impl.shouldShowTorchControl

    /**
     * The position is written before updateControl so the refresh reads the new anchor through
     * getTorchControlPosition.
     */
    fun setTorchControlPosition(value: Anchor) {
        impl.torchControlPosition = value
        updateControl()
    }
}
