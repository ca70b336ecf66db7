// Stand-in for the belritra barcode engine's sequence callbacks (JNI listener proxy).
package com.belritra.datacapture.barcode.internal.module.sequence.capture

import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.core.data.FrameData

interface NativeBarcodeSequenceListener {
    fun onSessionUpdated(session: NativeBarcodeSequenceSession, frameData: FrameData)

    fun onStateChanged(state: NativeBarcodeSequenceState)

    fun onShelfModuleUpdated(shelfModule: SequencedShelfModule)
}
