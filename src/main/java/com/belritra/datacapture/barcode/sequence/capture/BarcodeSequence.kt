/*
 * Wraps a BarcodeSequenceInternal that holds the native sequence, its listeners and its feedback,
 * and forwards property access, settings and listener registration to it. Both constructors end in
 * the primary one, and its init block attaches this wrapper to the internal object as a back
 * reference. Adding or removing a listener triggers onObservationStarted or onObservationStopped
 * only when the internal call returns true. The companion object builds camera settings for
 * sequence scanning.
 */
package com.belritra.datacapture.barcode.sequence.capture

import com.belritra.datacapture.barcode.internal.module.sequence.BarcodeSequenceFeedbackEmitter
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceListenerInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequence
import com.belritra.datacapture.barcode.sequence.feedback.BarcodeSequenceFeedback
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.internal.sdk.annotations.Mockable
import com.belritra.datacapture.core.source.CameraSettings
import com.belritra.datacapture.core.source.FocusGestureStrategy
import com.belritra.datacapture.core.source.VideoResolution
import kotlin.jvm.JvmStatic

/**
 * A BarcodeSequence is an object that manages the recognition of sequences of Barcodes
 */
@Mockable
class BarcodeSequence(
    barcodeSequenceInternal: BarcodeSequenceInternal,
) {

    /**
     * Every member delegates to this one object, which is fixed for the wrapper's lifetime.
     */
    private val sequenceInternal: BarcodeSequenceInternal = barcodeSequenceInternal

    /**
     * Builds the native sequence from the native handles of the context and settings, then wraps
     * it the same way a caller-supplied internal object would be.
     */
    constructor(
        context: DataCaptureContext,
        settings: BarcodeSequenceSettings,
    ) : this(
        BarcodeSequenceInternal(
            NativeBarcodeSequence.create(
                context._impl(), settings._impl()
            )
        )
    )

    /**
     * The barcode sequence feedback that will be emitted when processing an item
     */
    var feedback: BarcodeSequenceFeedback
        get() = sequenceInternal.feedback
        set(value) {
            // The value is stored only in the internal object; the getter reads it back from
            // there, so this wrapper keeps no copy.
            sequenceInternal.feedback = value
        }

    internal var feedbackEmitter: BarcodeSequenceFeedbackEmitter?
        get() = sequenceInternal.feedbackEmitter
        set(value) {
            sequenceInternal.feedbackEmitter = value
        }

    /**
     * Kotlin runs initializers in textual order. This block must stay below the sequenceInternal
     * declaration, or it would run before that field is assigned.
     */
    init {
        sequenceInternal.attachSequence(this)
    }

    internal fun _impl(): NativeBarcodeSequence = sequenceInternal.nativeSequence

    internal fun addInternalListener(listener: BarcodeSequenceListenerInternal) {
        // The start callback fires only when addListener returns true; when it returns false, the
        // listener gets no onObservationStarted.
        if (sequenceInternal.addListener(listener)) {
            listener.onObservationStarted(this)
        }
    }

    /**
     * Adds a listener that gets notified when the state of this object changes
     */
    fun addListener(listener: BarcodeSequenceListener) {
        // Public and internal listeners go through the same addListener call, with the same
        // true-only rule for the start callback.
        if (sequenceInternal.addListener(listener)) {
            listener.onObservationStarted(this)
        }
    }

    /**
     * Updates this object with the passed settings
     */
    @JvmOverloads
    fun applySettings(
        settings: BarcodeSequenceSettings,
        whenDone: Runnable? = null,
    ) {
        // With @JvmOverloads, Java also gets a one-argument overload that passes null for
        // whenDone.
        sequenceInternal.applySettings(settings, whenDone)
    }

    internal fun removeInternalListener(listener: BarcodeSequenceListenerInternal) {
        if (sequenceInternal.removeListener(listener)) {
            listener.onObservationStopped(this)
        }
    }

    /**
     * Removes a previously registered listener
     */
    fun removeListener(listener: BarcodeSequenceListener) {
        // onObservationStopped fires only when removeListener returns true.
        if (sequenceInternal.removeListener(listener)) {
            listener.onObservationStopped(this)
        }
    }

    /**
     * Gives module code the same internal object that the public members delegate to.
     */
    internal val barcodeSequenceInternal get() = sequenceInternal

    companion object {

        /**
         * Creates a [CameraSettings] object with the recommended settings for scanning with barcode sequence.
         *
         * @return A [CameraSettings] object with recommended [CameraSettings] for scanning with barcode sequence.
         */
        @JvmStatic
        fun createRecommendedCameraSettings(): CameraSettings =
            CameraSettings().apply {
                preferredResolution = VideoResolution.QUAD_HD
                focusGestureStrategy = FocusGestureStrategy.NONE
                // A zoom gesture switches to a zoom factor of 2.
                zoomGestureZoomFactor = 2f

                // These options are set through string keys, so the compiler cannot check the key
                // names or value types.
                setProperty("preferredAspectRatio", "fourToThree")
                setProperty("focusStrategy", "continuousUntilNoScan")
                setProperty("scanPhaseNoSreTimeout", 3f)
                setProperty("exposureTargetBias", -1f)
                setProperty("api", 2)
            }
    }
}
