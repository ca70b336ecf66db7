/*
 * Connects a native barcode sequence to its registered listeners. Callbacks reach anyone only
 * after attachSequence has stored the sequence and installed nativeListener. Session updates go to
 * every listener and only while active. State changes go only to listeners that also implement
 * BarcodeSequenceListenerInternal. Shelf module updates go to those same listeners even before a
 * sequence is attached.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.capture

import com.belritra.datacapture.barcode.internal.module.sequence.BarcodeSequenceFeedbackEmitter
import com.belritra.datacapture.barcode.internal.module.sequence.data.SequencedTrackedBarcode
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceListener
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSession
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSettings
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.feedback.BarcodeSequenceFeedback
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.capture.DataCaptureMode
import com.belritra.datacapture.core.data.FrameData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The mode a data capture context runs for a [BarcodeSequence]. It listens to the native sequence
 * and hands each session, state change and shelf module on to the registered listeners.
 */
class BarcodeSequenceInternal(
    val nativeSequence: NativeBarcodeSequence,
) : DataCaptureMode {

    /**
     * Copy-on-write, so a listener added or removed during a callback affects later callbacks, not
     * the loop already running.
     */
    private val listeners = CopyOnWriteArrayList<BarcodeSequenceListener>()
    private var sequence: BarcodeSequence? = null

    var feedback: BarcodeSequenceFeedback = BarcodeSequenceFeedback()

    internal var feedbackEmitter: BarcodeSequenceFeedbackEmitter? = null

    /** The context running this mode, null while none does. */
    var dataCaptureContext: DataCaptureContext? = null
        private set

    /** Sessions reach the listeners only while active. */
    @Volatile
    private var active = true

    private val nativeListener = object : NativeBarcodeSequenceListener {
        override fun onSessionUpdated(session: NativeBarcodeSequenceSession, frameData: FrameData) {
            // Dropped until a sequence is attached and while deactivated; one wrapper of the
            // native session is made and given to every listener.
            val sequence = sequence ?: return
            if (!active) return
            val publicSession = BarcodeSequenceSession(session)
            listeners.forEach { it.onSessionUpdated(sequence, publicSession, frameData) }
        }

        override fun onStateChanged(state: NativeBarcodeSequenceState) {
            val sequence = sequence ?: return
            // Does not check active, so state changes still reach internal listeners while
            // deactivated.
            internalListeners().forEach { it.onBarcodeSequenceStateChanged(sequence, state) }
        }

        override fun onShelfModuleUpdated(shelfModule: SequencedShelfModule) {
            internalListeners().forEach { it.onShelfSequencedModuleUpdated(shelfModule) }
        }
    }

    /**
     * Stores the sequence the callbacks report, then registers nativeListener with the native
     * sequence.
     */
    fun attachSequence(sequence: BarcodeSequence) {
        this.sequence = sequence
        nativeSequence.setListener(nativeListener)
    }

    /** False when the listener is already registered. */
    fun addListener(listener: BarcodeSequenceListener): Boolean = listeners.addIfAbsent(listener)

    /** False when the listener was not registered. */
    fun removeListener(listener: BarcodeSequenceListener): Boolean = listeners.remove(listener)

    fun applySettings(settings: BarcodeSequenceSettings, whenDone: Runnable?) {
        nativeSequence.applySettings(settings._impl(), whenDone)
    }

    internal fun setBarcodeInclusion(barcode: SequencedTrackedBarcode, included: Boolean) {
        nativeSequence.setBarcodeInclusion(barcode.impl, included)
    }

    fun reset() {
        nativeSequence.reset()
    }

    override fun _setDataCaptureContext(context: DataCaptureContext?) {
        dataCaptureContext = context
    }

    /**
     * Only gates session delivery here; the native sequence keeps running whatever this flag
     * holds.
     */
    fun activate() {
        active = true
    }

    fun deactivate() {
        active = false
    }

    /**
     * Goes to the native sequence and leaves active unchanged.
     */
    fun pause() {
        nativeSequence.pause()
    }

    fun resume() {
        nativeSequence.resume()
    }

    /**
     * Filtered on each call, so a listener that implements the internal interface gets state and
     * shelf callbacks with no separate registration.
     */
    private fun internalListeners() = listeners.filterIsInstance<BarcodeSequenceListenerInternal>()
}
