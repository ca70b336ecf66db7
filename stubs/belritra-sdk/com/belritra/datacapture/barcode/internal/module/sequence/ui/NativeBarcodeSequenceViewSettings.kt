// Stand-in for the belritra barcode engine's sequence view settings (JNI proxy): values with the engine's defaults.
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import android.graphics.Color
import com.belritra.datacapture.core.internal.sdk.NativeBrush
import com.belritra.datacapture.core.internal.sdk.NativeColor

class NativeBarcodeSequenceViewSettings private constructor() {
    var trayIndicatorText: String = ""
    var trayIndicatorLineColor: NativeColor = NativeColor(Color.WHITE)
    var trayIndicatorLineSize: Float = 2f
    var soundEnabled: Boolean = true
    var hapticEnabled: Boolean = true
    var highlightBrush: NativeBrush = NativeBrush(NativeColor(0x6600FF00), NativeColor(Color.GREEN), 1f)
    var highlightTextColor: NativeColor = NativeColor(Color.WHITE)
    var shouldShowInitialGuidance: Boolean = true

    companion object {
        @JvmStatic
        fun create(): NativeBarcodeSequenceViewSettings = NativeBarcodeSequenceViewSettings()
    }
}
