package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedTray
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewSettings
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp
import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay

/**
 * Draws each tray of the last session as a line through its location midpoints, in the tray
 * indicator colour and [BarcodeSequenceViewSettings.trayIndicatorLineSize] dp wide.
 */
internal class TrayIndicator(
    context: Context,
    private val barcodeSequence: BarcodeSequence,
    val settings: BarcodeSequenceViewSettings,
) : View(context), DataCaptureOverlay {

    internal var trays: List<SequencedTrackedTray> = emptyList()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = settings.trayIndicatorLineColor
    }

    fun setTrayIndicatorColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.strokeWidth = settings.trayIndicatorLineSize.pxFromDp(context)
        trays.forEach { tray ->
            tray.locationMidpoints.zipWithNext().forEach { (from, to) ->
                canvas.drawLine(from.x, from.y, to.x, to.y, paint)
            }
        }
    }
}

/** Hands a session's trays and the colour to draw them in to the indicator (main thread). */
internal class TrayIndicatorUpdate(
    private val indicator: TrayIndicator,
    private val color: Int,
    private val trays: List<SequencedTrackedTray>,
) : Runnable {
    override fun run() {
        indicator.trays = trays
        indicator.setTrayIndicatorColor(color)
    }
}
