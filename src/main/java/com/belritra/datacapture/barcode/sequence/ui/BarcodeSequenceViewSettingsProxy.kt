/*
 * Declares the sequence view settings as read-write properties, alongside the native settings
 * object they belong to.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewSettings
import com.belritra.datacapture.core.ui.style.Brush

/**
 * The view settings as read and written through the native settings.
 */
interface BarcodeSequenceViewSettingsProxy {
    fun _impl(): NativeBarcodeSequenceViewSettings

    /**
     * The defaults file gives this text a %d placeholder for the tray number.
     */
    var trayIndicatorText: String
    var trayIndicatorLineColor: Int
    var trayIndicatorLineSize: Float
    var soundEnabled: Boolean
    var hapticEnabled: Boolean
    var highlightBrush: Brush
    var highlightTextColor: Int
    var shouldShowInitialGuidance: Boolean
}
