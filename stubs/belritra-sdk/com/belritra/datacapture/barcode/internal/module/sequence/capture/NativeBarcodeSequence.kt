// Stand-in for the belritra barcode engine's barcode-sequence mode (JNI proxy; the engine is not in this repo).
package com.belritra.datacapture.barcode.internal.module.sequence.capture

import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray
import com.belritra.datacapture.core.capture.NativeDataCaptureContext
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.data.FrameData

/**
 * The engine's side of a sequence. It recognises nothing itself (it has no camera or decoder):
 * what it tracked in a frame, and its state changes, are handed in through [deliverFrame] and
 * [deliverState]. It keeps the user's inclusion choices, withholds barcode locations while the
 * context's licence is refused, and builds the shelf module when the sequence pauses.
 */
class NativeBarcodeSequence private constructor(
    val context: NativeDataCaptureContext,
    settings: NativeBarcodeSequenceSettings,
) {
    var settings: NativeBarcodeSequenceSettings = settings
        private set

    private var listener: NativeBarcodeSequenceListener? = null
    private var lastSession: NativeBarcodeSequenceSession? = null
    private val excluded = mutableSetOf<Int>()
    private val included = mutableSetOf<Int>()

    fun setListener(listener: NativeBarcodeSequenceListener?) {
        this.listener = listener
    }

    fun applySettings(settings: NativeBarcodeSequenceSettings, whenDone: Runnable?) {
        this.settings = settings
        whenDone?.run()
    }

    fun setBarcodeInclusion(barcode: NativeSequencedTrackedBarcode, include: Boolean) {
        if (include) {
            excluded.remove(barcode.identifier)
            included.add(barcode.identifier)
        } else {
            included.remove(barcode.identifier)
            excluded.add(barcode.identifier)
        }
    }

    /** Forgets the inclusion choices and the last frame: the next shelf starts afresh. */
    fun reset() {
        excluded.clear()
        included.clear()
        lastSession = null
    }

    /**
     * One frame's tracking result. Left-out barcodes get order -1; a barcode put back in gets the
     * next free order on the tray.
     */
    fun deliverFrame(
        trays: List<NativeSequencedTrackedTray>,
        barcodes: List<NativeSequencedTrackedBarcode>,
        frameData: FrameData,
    ) {
        var nextOrder = (barcodes.maxOfOrNull { it.orderOnTray } ?: -1).coerceAtLeast(-1) + 1
        val sequenced = barcodes.map {
            val order = when {
                it.identifier in excluded -> -1
                it.identifier in included && it.orderOnTray < 0 -> nextOrder++
                else -> it.orderOnTray
            }
            val location = if (context.isLicenseValid) it.locationIgnoringLicense else WITHHELD
            it.copy(location = location, orderOnTray = order)
        }
        val session = NativeBarcodeSequenceSession(trays, sequenced)
        lastSession = session
        listener?.onSessionUpdated(session, frameData)
    }

    /** The user paused capturing: reported as a PAUSED state (with the shelf module). */
    fun pause() = deliverState(NativeBarcodeSequenceState.PAUSED)

    /** The user resumed capturing: reported as a STARTED state. */
    fun resume() = deliverState(NativeBarcodeSequenceState.STARTED)

    fun deliverState(state: NativeBarcodeSequenceState) {
        listener?.onStateChanged(state)
        if (state == NativeBarcodeSequenceState.PAUSED) {
            lastSession?.let { listener?.onShelfModuleUpdated(shelfModule(it)) }
        }
    }

    /**
     * The sequenced barcodes of the last frame, each on the tray whose point is nearest to its
     * centre, trays by order on the shelf and barcodes by order on the tray.
     */
    private fun shelfModule(session: NativeBarcodeSequenceSession): SequencedShelfModule {
        val trays = session.trays.filter { it.point != null }.sortedBy { it.orderOnShelf }
        val barcodes = session.barcodes.filter { it.orderOnTray >= 0 }.sortedBy { it.orderOnTray }
        if (trays.isEmpty()) {
            return SequencedShelfModule(listOf(barcodes.map { Barcode(it.barcode) }))
        }
        val byTray = barcodes.groupBy { barcode ->
            val centre = centre(barcode.locationIgnoringLicense)
            trays.indices.minBy { distance(trays[it].point!!, centre) }
        }
        return SequencedShelfModule(trays.indices.map { i -> byTray[i].orEmpty().map { Barcode(it.barcode) } })
    }

    private fun centre(q: Quadrilateral) = Point(
        (q.topLeft.x + q.topRight.x + q.bottomRight.x + q.bottomLeft.x) / 4f,
        (q.topLeft.y + q.topRight.y + q.bottomRight.y + q.bottomLeft.y) / 4f,
    )

    private fun distance(a: Point, b: Point): Float = Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()

    companion object {
        /** The location a barcode gets while the licence is refused: a point at the origin. */
        private val WITHHELD = Point(0f, 0f).let { Quadrilateral(it, it, it, it) }

        @JvmStatic
        fun create(
            context: NativeDataCaptureContext,
            settings: NativeBarcodeSequenceSettings,
        ): NativeBarcodeSequence = NativeBarcodeSequence(context, settings)
    }
}
