/*
 * Implements the settings proxy by reading and writing a single native settings object on every
 * access, keeping no copies of its own. Text, line size and boolean properties pass straight
 * through. The two colors and the brush go through CoreNativeTypeFactory.convert in both
 * directions, so what is stored is always the native form.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewSettings
import com.belritra.datacapture.core.internal.sdk.CoreNativeTypeFactory
import com.belritra.datacapture.core.ui.style.Brush
import com.belritra.datacapture.tools.internal.sdk.ProxyCache
import com.belritra.datacapture.tools.internal.sdk.globalProxyCache

class BarcodeSequenceViewSettingsProxyAdapter
/**
 * proxyCache defaults to the shared global cache; none of this class's members read it.
 */
internal constructor(
    private val nativeSettings: NativeBarcodeSequenceViewSettings,
    internal val proxyCache: ProxyCache = globalProxyCache,
) : BarcodeSequenceViewSettingsProxy {

    // Hands out the wrapped native object itself, so changes made through it are seen by these
    // properties.
    override fun _impl(): NativeBarcodeSequenceViewSettings = nativeSettings

    override var trayIndicatorText: String
        get() = nativeSettings.trayIndicatorText
        set(value) {
            nativeSettings.trayIndicatorText = value
        }

    // Conversion runs on each get and set, e.g. an Int color is turned into the native color type
    // before it is stored.
    override var trayIndicatorLineColor: Int
        get() = CoreNativeTypeFactory.convert(nativeSettings.trayIndicatorLineColor)
        set(value) {
            nativeSettings.trayIndicatorLineColor = CoreNativeTypeFactory.convert(value)
        }

    override var trayIndicatorLineSize: Float
        get() = nativeSettings.trayIndicatorLineSize
        set(value) {
            nativeSettings.trayIndicatorLineSize = value
        }

    override var soundEnabled: Boolean
        get() = nativeSettings.soundEnabled
        set(value) {
            nativeSettings.soundEnabled = value
        }

    override var hapticEnabled: Boolean
        get() = nativeSettings.hapticEnabled
        set(value) {
            nativeSettings.hapticEnabled = value
        }

    // No Brush object is kept here; every read builds one from the native brush.
    override var highlightBrush: Brush
        get() = CoreNativeTypeFactory.convert(nativeSettings.highlightBrush)
        set(value) {
            nativeSettings.highlightBrush = CoreNativeTypeFactory.convert(value)
        }

    override var highlightTextColor: Int
        get() = CoreNativeTypeFactory.convert(nativeSettings.highlightTextColor)
        set(value) {
            nativeSettings.highlightTextColor = CoreNativeTypeFactory.convert(value)
        }

    override var shouldShowInitialGuidance: Boolean
        get() = nativeSettings.shouldShowInitialGuidance
        set(value) {
            nativeSettings.shouldShowInitialGuidance = value
        }
}
