package com.belritra.datacapture.barcode.internal.module.sequence

import android.media.AudioManager
import android.media.ToneGenerator
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence

/**
 * Plays the sequence's [BarcodeSequence.feedback] while active, if the view enabled sound. It is
 * given no Context, so it has no vibrator to drive and [hapticEnabled] has no effect here.
 */
internal class BarcodeSequenceFeedbackEmitter(
    private val barcodeSequence: BarcodeSequence,
    private val soundEnabled: Boolean,
    private val hapticEnabled: Boolean,
) {
    private var active = false

    private val toneGenerator by lazy { ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME) }

    fun activate() = setActive(true)

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun emit() {
        if (!active || !soundEnabled) return
        val feedback = barcodeSequence.feedback
        toneGenerator.startTone(feedback.toneType, feedback.toneDurationMillis)
    }

    fun emitTapFeedback() = emit()

    fun emitAnnotationFeedback() = emit()

    fun emitStartedFeedback() = emit()

    /** Plays the feedback for a state change when [play] is true. */
    fun emitStateFeedback(play: Boolean) {
        if (play) emit()
    }
}
