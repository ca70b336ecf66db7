package com.belritra.datacapture.barcode.sequence.feedback

import android.media.ToneGenerator

/**
 * The feedback a barcode sequence gives when it processes an item: a tone and how long it plays.
 */
class BarcodeSequenceFeedback {
    var toneType: Int = ToneGenerator.TONE_PROP_BEEP
    var toneDurationMillis: Int = 150
}
