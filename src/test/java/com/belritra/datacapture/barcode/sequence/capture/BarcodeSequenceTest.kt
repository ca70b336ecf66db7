/*
 * Exercises BarcodeSequence without a camera. Frames and states are pushed straight into its
 * _impl() with deliverFrame and deliverState. A Recorder listener logs each callback as a string,
 * so tests can check both the content and the order of callbacks. The tests cover the links
 * between the mode, the context and the settings, listener add and remove callbacks, and how
 * barcodes and trays become a session. They also cover settings application, the recommended
 * camera settings, and the rules for inclusion, shelf capture and reset.
 */
package com.belritra.datacapture.barcode.sequence.capture

import android.app.Application
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceListenerInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.source.FocusGestureStrategy
import com.belritra.datacapture.core.source.VideoResolution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeSequenceTest {

    private val context = DataCaptureContext.forLicenseKey("")
    /**
     * An empty FrameData that is handed through to listeners; no test reads it.
     */
    private val frame = object : FrameData {}

    /**
     * Logs each callback as a string in call order and keeps the latest session and shelf module
     * for later assertions. State changes are logged by their enum name.
     */
    private class Recorder : BarcodeSequenceListenerInternal {
        val events = mutableListOf<String>()
        var session: BarcodeSequenceSession? = null
        var shelf: SequencedShelfModule? = null

        override fun onObservationStarted(barcodeSequence: BarcodeSequence) { events += "started" }
        override fun onObservationStopped(barcodeSequence: BarcodeSequence) { events += "stopped" }
        override fun onSessionUpdated(barcodeSequence: BarcodeSequence, session: BarcodeSequenceSession, frameData: FrameData) {
            events += "session"
            this.session = session
        }
        override fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule) {
            events += "shelf"
            shelf = shelfModule
        }
        override fun onBarcodeSequenceStateChanged(barcodeSequence: BarcodeSequence, state: NativeBarcodeSequenceState) {
            events += state.name
        }
    }

    /**
     * A 10×10 axis-aligned square with its first corner at (x, y).
     */
    private fun square(x: Float, y: Float) =
        Quadrilateral(Point(x, y), Point(x + 10, y), Point(x + 10, y + 10), Point(x, y + 10))

    /**
     * The same square serves as both locations. The last argument is the barcode's order on its
     * tray; −1 is also the order reported for an excluded barcode.
     */
    private fun barcode(id: Int, data: String, x: Float, y: Float, order: Int) = NativeSequencedTrackedBarcode(
        NativeBarcode(Symbology.QR, data), id, square(x, y), square(x, y), order
    )

    /**
     * A horizontal tray at height y, with midpoints at x = 0 and x = 100 and a point at (50, y).
     */
    private fun tray(order: Int, y: Float) =
        NativeSequencedTrackedTray(Point(1f, 0f), arrayListOf(Point(0f, y), Point(100f, y)), order, Point(50f, y))

    @Test
    fun createsTheModeOverTheContextAndSettings() {
        val settings = BarcodeSequenceSettings()
        val sequence = BarcodeSequence(context, settings)

        assertSame(context._impl(), sequence._impl().context)
        assertSame(settings._impl(), sequence._impl().settings)
        // The public mode, its internal object and the native sequence all share one _impl(), so
        // state set through any of them is seen by the others.
        assertSame(sequence._impl(), sequence.barcodeSequenceInternal.nativeSequence)
    }

    @Test
    fun listenersGetObservationCallbacksOncePerAddAndRemove() {
        val sequence = BarcodeSequence(context, BarcodeSequenceSettings())
        val listener = Recorder()

        // Duplicate adds and removes are ignored: two adds give one "started" and two removes give
        // one "stopped". The internal add and remove give the second pair.
        sequence.addListener(listener)
        sequence.addListener(listener)
        sequence.removeListener(listener)
        sequence.removeListener(listener)
        sequence.addInternalListener(listener)
        sequence.removeInternalListener(listener)

        assertEquals(listOf("started", "stopped", "started", "stopped"), listener.events)
    }

    @Test
    fun aFedFrameReachesListenersAsSequencedBarcodesAndTrays() {
        val sequence = BarcodeSequence(context, BarcodeSequenceSettings())
        val listener = Recorder()
        sequence.addListener(listener)

        sequence._impl().deliverFrame(listOf(tray(0, 5f)), listOf(barcode(7, "A-1", 0f, 0f, 0)), frame)

        val session = listener.session!!
        // Sequenced barcodes are keyed by the id passed to the barcode, 7 here.
        val tracked = session.sequencedTrackedBarcodes.getValue(7)
        assertEquals("A-1", tracked.barcode.data)
        assertEquals(0, tracked.orderOnTray)
        assertEquals(square(0f, 0f), tracked.locationIgnoringLicense)
        // The licence is refused, so the engine withholds the licensed location.
        assertEquals(Point(0f, 0f).let { Quadrilateral(it, it, it, it) }, tracked.location)
        assertEquals(Point(50f, 5f), session.trackedTrays.single().point)
        assertEquals(2, session.trackedTrays.single().locationMidpoints.size)
    }

    @Test
    fun applySettingsHandsTheSettingsOnAndRunsTheCompletion() {
        val sequence = BarcodeSequence(context, BarcodeSequenceSettings())
        val newSettings = BarcodeSequenceSettings()
        var done = false

        // The completion has run by the time applySettings returns, because the check follows
        // without idling any looper.
        sequence.applySettings(newSettings) { done = true }

        assertTrue(done)
        assertSame(newSettings._impl(), sequence._impl().settings)
    }

    @Test
    fun recommendedCameraSettings() {
        val settings = BarcodeSequence.createRecommendedCameraSettings()

        assertEquals(VideoResolution.QUAD_HD, settings.preferredResolution)
        assertEquals(FocusGestureStrategy.NONE, settings.focusGestureStrategy)
        assertEquals(2f, settings.zoomGestureZoomFactor)
        assertEquals("continuousUntilNoScan", settings.properties["focusStrategy"])
        assertEquals(2, settings.properties["api"])
    }

    @Test
    fun inclusionStateAndShelfModuleRules() {
        val sequence = BarcodeSequence(context, BarcodeSequenceSettings())
        val listener = Recorder()
        sequence.addInternalListener(listener)
        // Registered through the public interface via an adapter that implements only
        // onSessionUpdated, so it logs nothing else.
        val plain = Recorder().also { sequence.addListener(BarcodeSequenceListenerOnly(it)) }
        val internal = sequence.barcodeSequenceInternal
        val frameBarcodes = listOf(
            barcode(1, "top-a", 0f, 0f, 0), barcode(2, "top-b", 20f, 0f, 1), barcode(3, "low", 0f, 90f, -1)
        )
        val trays = listOf(tray(1, 95f), tray(0, 5f))

        sequence._impl().deliverFrame(trays, frameBarcodes, frame)
        val first = listener.session!!.sequencedTrackedBarcodes
        // Barcode 1 (order 0) is excluded and barcode 3 (order −1) is included. The next frame
        // still carries 0 and −1, yet reports them as −1 and 2.
        internal.setBarcodeInclusion(first.getValue(1), false)
        internal.setBarcodeInclusion(first.getValue(3), true)
        sequence._impl().deliverFrame(trays, frameBarcodes, frame)
        val second = listener.session!!.sequencedTrackedBarcodes
        assertEquals(-1, second.getValue(1).orderOnTray)
        assertEquals(2, second.getValue(3).orderOnTray)

        // Pausing captures the shelf: trays by order on the shelf, barcodes on their nearest tray.
        sequence._impl().deliverState(NativeBarcodeSequenceState.PAUSED)
        // Trays come out by their order: order 0 at y = 5 first, then order 1 at y = 95, although
        // the list gave them the other way round. "top-b" (y = 0) lands on the first, "low" (y =
        // 90) on the second, and the excluded "top-a" is missing.
        assertEquals(listOf(listOf("top-b"), listOf("low")), listener.shelf!!.trays.map { t -> t.map { it.data } })
        // The internal listener hears the state change before the shelf module that the change
        // produces.
        assertEquals(listOf("started", "session", "session", "PAUSED", "shelf"), listener.events)
        // A public listener hears sessions only.
        assertEquals(listOf("session", "session"), plain.events)

        // Reset drops the inclusion overrides, so barcode 1 is back to the order 0 that the frame
        // gives it.
        internal.reset()
        sequence._impl().deliverFrame(trays, frameBarcodes, frame)
        assertEquals(0, listener.session!!.sequencedTrackedBarcodes.getValue(1).orderOnTray)
    }

    private class BarcodeSequenceListenerOnly(private val recorder: Recorder) : BarcodeSequenceListener {
        override fun onSessionUpdated(barcodeSequence: BarcodeSequence, session: BarcodeSequenceSession, frameData: FrameData) {
            recorder.events += "session"
        }
    }
}
