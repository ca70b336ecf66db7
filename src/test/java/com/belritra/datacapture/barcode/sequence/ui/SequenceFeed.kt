/*
 * Builds engine-side barcodes, trays and shelf modules for tests and pushes them into a
 * BarcodeSequence by two routes. Sessions and shelf modules go straight to the engine listener,
 * which is read by reflection from the sequence's implementation. States go through the
 * implementation's deliverState. orderInNextFrame activates the sequence, attaches a listener,
 * delivers one frame through deliverFrame and detaches the listener, so it reports the order the
 * public session gives one barcode. Every delivered session shares one empty FrameData.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequence
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceListener
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceSession
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceListener
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSession
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.data.FrameData

/**
 * What the engine hands the sequence. Frames with barcode locations come only under a licence, so
 * they are given to the engine's listener directly (behind the refused licence check); states and
 * user choices go through the engine's own surface.
 */
internal object SequenceFeed {
    /**
     * One empty frame object, reused for every session delivered by these helpers.
     */
    private val frame = object : FrameData {}

    fun barcode(id: Int, orderOnTray: Int, x: Float, y: Float, data: String): NativeSequencedTrackedBarcode {
        // The location is a 40 by 20 box centred on (x, y). For x = 100 and y = 50 the corners are
        // (80,40), (120,40), (120,60) and (80,60).
        val location = Quadrilateral(Point(x - 20, y - 10), Point(x + 20, y - 10), Point(x + 20, y + 10), Point(x - 20, y + 10))
        // The same quadrilateral is passed for both location arguments, and the symbology is
        // always QR.
        return NativeSequencedTrackedBarcode(NativeBarcode(Symbology.QR, data), id, location, location, orderOnTray)
    }

    /**
     * Every tray gets the fixed Point(1f, 0f). The last argument is the first given point, or null
     * when no points are passed.
     */
    fun tray(orderOnShelf: Int, vararg points: Point) =
        NativeSequencedTrackedTray(Point(1f, 0f), arrayListOf(*points), orderOnShelf, points.firstOrNull())

    /**
     * Reads the private field named "listener", declared on NativeBarcodeSequence, from the object
     * returned by _impl(). A renamed field throws NoSuchFieldException, and a field holding
     * another type fails the cast.
     */
    private fun engineListener(sequence: BarcodeSequence): NativeBarcodeSequenceListener =
        NativeBarcodeSequence::class.java.getDeclaredField("listener")
            .apply { isAccessible = true }
            .get(sequence._impl()) as NativeBarcodeSequenceListener

    /**
     * Wraps the trays and barcodes in one session and hands it to the engine listener's
     * onSessionUpdated, rather than going through deliverFrame.
     */
    fun feed(sequence: BarcodeSequence, trays: List<NativeSequencedTrackedTray>, barcodes: List<NativeSequencedTrackedBarcode>) =
        engineListener(sequence).onSessionUpdated(NativeBarcodeSequenceSession(trays, barcodes), frame)

    fun state(sequence: BarcodeSequence, state: NativeBarcodeSequenceState) = sequence._impl().deliverState(state)

    /**
     * Each inner list becomes one tray of QR barcodes carrying those data strings. The built
     * module is sent to the engine listener and also returned, so a test can compare against it.
     */
    fun shelf(sequence: BarcodeSequence, trays: List<List<String>>): SequencedShelfModule =
        SequencedShelfModule(trays.map { tray -> tray.map { Barcode(NativeBarcode(Symbology.QR, it)) } })
            .also { engineListener(sequence).onShelfModuleUpdated(it) }

    /** The order the engine gives [barcode] in its next frame. */
    fun orderInNextFrame(sequence: BarcodeSequence, barcode: NativeSequencedTrackedBarcode): Int? {
        // Stays null if no session reaches the recorder, or if the barcode's identifier is missing
        // from the session.
        var order: Int? = null
        val recorder = object : BarcodeSequenceListener {
            override fun onSessionUpdated(barcodeSequence: BarcodeSequence, session: BarcodeSequenceSession, frameData: FrameData) {
                // The session's tracked barcodes are looked up by the identifier of the barcode
                // passed in.
                order = session.sequencedTrackedBarcodes[barcode.identifier]?.orderOnTray
            }
        }
        // The order is read as soon as deliverFrame returns, so a value is only seen if listeners
        // are called during that call. The recorder is removed afterwards so that later frames in
        // the test cannot overwrite the captured order.
        sequence.barcodeSequenceInternal.activate()
        sequence.addListener(recorder)
        sequence._impl().deliverFrame(emptyList(), listOf(barcode), frame)
        sequence.removeListener(recorder)
        return order
    }
}
