package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewSettings
import com.belritra.datacapture.core.internal.sdk.CoreNativeTypeFactory
import com.belritra.datacapture.core.ui.style.Brush
import com.belritra.datacapture.tools.internal.sdk.ProxyCache
import com.belritra.datacapture.tools.internal.sdk.globalProxyCache

/**
 * Maps the proxy interface onto the native settings. Colors and the brush pass through
 * CoreNativeTypeFactory.convert in both directions. Text, line size and the flags pass unchanged.
 */
class BarcodeSequenceViewSettingsProxyAdapter
internal constructor(
    private val _NativeBarcodeSequenceViewSettings: NativeBarcodeSequenceViewSettings,
    internal val proxyCache: ProxyCache = globalProxyCache,
) : BarcodeSequenceViewSettingsProxy {

    override fun _impl(): NativeBarcodeSequenceViewSettings = _NativeBarcodeSequenceViewSettings

    override var trayIndicatorText: String
        get() = _NativeBarcodeSequenceViewSettings.trayIndicatorText
        set(value) {
            _NativeBarcodeSequenceViewSettings.trayIndicatorText = value
        }

    // The color is converted on every read and write, so the native value is never exposed as a
    // raw Int.
    override var trayIndicatorLineColor: Int
        get() = CoreNativeTypeFactory.convert(_NativeBarcodeSequenceViewSettings.trayIndicatorLineColor)
        set(value) {
            _NativeBarcodeSequenceViewSettings.trayIndicatorLineColor = CoreNativeTypeFactory.convert(value)
        }

    override var trayIndicatorLineSize: Float
        get() = _NativeBarcodeSequenceViewSettings.trayIndicatorLineSize
        set(value) {
            _NativeBarcodeSequenceViewSettings.trayIndicatorLineSize = value
        }

    override var soundEnabled: Boolean
        get() = _NativeBarcodeSequenceViewSettings.soundEnabled
        set(value) {
            _NativeBarcodeSequenceViewSettings.soundEnabled = value
        }

    override var hapticEnabled: Boolean
        get() = _NativeBarcodeSequenceViewSettings.hapticEnabled
        set(value) {
            _NativeBarcodeSequenceViewSettings.hapticEnabled = value
        }

    // Each read converts the native brush again, so a new read reflects the latest native state.
    override var highlightBrush: Brush
        get() = CoreNativeTypeFactory.convert(_NativeBarcodeSequenceViewSettings.highlightBrush)
        set(value) {
            _NativeBarcodeSequenceViewSettings.highlightBrush = CoreNativeTypeFactory.convert(value)
        }

    override var highlightTextColor: Int
        get() = CoreNativeTypeFactory.convert(_NativeBarcodeSequenceViewSettings.highlightTextColor)
        set(value) {
            _NativeBarcodeSequenceViewSettings.highlightTextColor = CoreNativeTypeFactory.convert(value)
        }

    override var shouldShowInitialGuidance: Boolean
        get() = _NativeBarcodeSequenceViewSettings.shouldShowInitialGuidance
        set(value) {
            _NativeBarcodeSequenceViewSettings.shouldShowInitialGuidance = value
        }
}
