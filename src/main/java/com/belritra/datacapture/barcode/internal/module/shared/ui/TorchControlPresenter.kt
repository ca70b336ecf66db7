package com.belritra.datacapture.barcode.internal.module.shared.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.control.TorchSwitchControl

/** Places a control inside the capture view at an anchor. */
internal interface ControlPositioner {
    fun position(control: View, anchor: Anchor)
}

/** Anchors by name: TOP_/BOTTOM_ (else centred vertically) and _LEFT/_RIGHT (else centred), 16dp in. */
internal object DefaultControlPositioner : ControlPositioner {
    override fun position(control: View, anchor: Anchor) {
        val name = anchor.name
        val vertical = when {
            name.startsWith("TOP") -> android.view.Gravity.TOP
            name.startsWith("BOTTOM") -> android.view.Gravity.BOTTOM
            else -> android.view.Gravity.CENTER_VERTICAL
        }
        val horizontal = when {
            name.endsWith("LEFT") -> android.view.Gravity.LEFT
            name.endsWith("RIGHT") -> android.view.Gravity.RIGHT
            else -> android.view.Gravity.CENTER_HORIZONTAL
        }
        val margin = 16.pxFromDp(control.context)
        control.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, vertical or horizontal
        ).apply { setMargins(margin, margin, margin, margin) }
    }
}

/**
 * Owns the torch switch shown over a DataCaptureView: created when first wanted, shown or hidden
 * by [shouldShowTorchControl], placed at [getTorchControlPosition].
 */
internal abstract class TorchControlPresenter(
    private val dataCaptureView: DataCaptureView,
    private val positioner: ControlPositioner,
) {
    internal var torchControl: TorchSwitchControl? = null
        private set

    abstract fun createTorchSwitchControl(context: Context): TorchSwitchControl

    abstract fun getTorchControlPosition(): Anchor

    abstract fun shouldShowTorchControl(): Boolean

    /** Visibility and position together. */
    fun updateControl() {
        updateTorchControl()
        updateControlPositions()
    }

    fun updateTorchControl() {
        val show = shouldShowTorchControl()
        if (show && torchControl == null) {
            torchControl = createTorchSwitchControl(dataCaptureView.context)
            updateControlPositions()
            attachControls()
        }
        torchControl?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun updateControlPositions() {
        torchControl?.let { positioner.position(it, getTorchControlPosition()) }
    }

    /** Adds the control to the capture view (to its holder when the view holds no children). */
    fun attachControls() {
        val control = torchControl ?: return
        if (control.parent != null) return
        val host = dataCaptureView as? ViewGroup ?: dataCaptureView.parent as? ViewGroup ?: return
        host.addView(control)
    }
}
