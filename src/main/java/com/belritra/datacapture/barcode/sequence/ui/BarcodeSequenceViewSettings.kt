/*
 * Holds the visual and feedback settings of a barcode sequence view, keeping every value in a
 * native settings object rather than in Kotlin fields. Each property delegates through a proxy
 * adapter, which converts colors and the brush to and from native types, so reads reflect the
 * native state. clone, equals, hashCode and toJson all work from the same eight public properties.
 * A new property must therefore be added to each of them for copies, comparisons and JSON to stay
 * consistent.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceViewSettings
import com.belritra.datacapture.core.ui.style.Brush
import com.belritra.datacapture.core.ui.style.BrushSerializer
import com.belritra.datacapture.tools.internal.sdk.NativeImpl
import com.belritra.datacapture.tools.internal.sdk.ProxyFunction

import org.json.JSONException
import org.json.JSONObject

class BarcodeSequenceViewSettings
    internal constructor(impl: NativeBarcodeSequenceViewSettings) :
    BarcodeSequenceViewSettingsProxy {

    // All property reads and writes go through this adapter; the class keeps no other state.
    private val adapter = BarcodeSequenceViewSettingsProxyAdapter(impl)

    // Creates a fresh native settings object, so a new instance starts from the native defaults.
    constructor() : this(NativeBarcodeSequenceViewSettings.create())

    @ProxyFunction(property = "trayIndicatorText")
    override var trayIndicatorText: String
        get() = adapter.trayIndicatorText
        set(value) {
            adapter.trayIndicatorText = value
        }

    // Colors are plain Int values here; the adapter converts them to and from the native color
    // type on every access.
    @ProxyFunction(property = "trayIndicatorLineColor")
    override var trayIndicatorLineColor: Int
        get() = adapter.trayIndicatorLineColor
        set(value) {
            adapter.trayIndicatorLineColor = value
        }

    @ProxyFunction(property = "trayIndicatorLineSize")
    override var trayIndicatorLineSize: Float
        get() = adapter.trayIndicatorLineSize
        set(value) {
            adapter.trayIndicatorLineSize = value
        }

    @ProxyFunction(property = "soundEnabled")
    override var soundEnabled: Boolean
        get() = adapter.soundEnabled
        set(value) {
            adapter.soundEnabled = value
        }

    @ProxyFunction(property = "hapticEnabled")
    override var hapticEnabled: Boolean
        get() = adapter.hapticEnabled
        set(value) {
            adapter.hapticEnabled = value
        }

    // Each read converts the native brush again, and each write converts the given Brush into
    // native form.
    @ProxyFunction(property = "highlightBrush")
    override var highlightBrush: Brush
        get() = adapter.highlightBrush
        set(value) {
            adapter.highlightBrush = value
        }

    @ProxyFunction(property = "highlightTextColor")
    override var highlightTextColor: Int
        get() = adapter.highlightTextColor
        set(value) {
            adapter.highlightTextColor = value
        }

    @ProxyFunction(property = "shouldShowInitialGuidance")
    override var shouldShowInitialGuidance: Boolean
        get() = adapter.shouldShowInitialGuidance
        set(value) {
            adapter.shouldShowInitialGuidance = value
        }

    // Returns the adapter's native object, so this instance and its adapter share one native
    // settings instance.
    @NativeImpl override fun _impl(): NativeBarcodeSequenceViewSettings = adapter._impl()

    // Builds an instance backed by a new native object and copies all eight properties into it.
    // Later changes to the copy do not reach this instance's native object.
    internal fun clone(): BarcodeSequenceViewSettings {
        return BarcodeSequenceViewSettings().also {
            it.soundEnabled = soundEnabled
            it.hapticEnabled = hapticEnabled
            it.shouldShowInitialGuidance = shouldShowInitialGuidance
            it.trayIndicatorLineColor = trayIndicatorLineColor
            it.trayIndicatorLineSize = trayIndicatorLineSize
            it.trayIndicatorText = trayIndicatorText
            it.highlightBrush = highlightBrush
            it.highlightTextColor = highlightTextColor
        }
    }

    // Compares the eight property values, not native object identity. Two instances wrapping
    // different native objects with equal values are therefore equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarcodeSequenceViewSettings) return false

        if (soundEnabled != other.soundEnabled) return false
        if (hapticEnabled != other.hapticEnabled) return false
        if (shouldShowInitialGuidance != other.shouldShowInitialGuidance) return false
        if (trayIndicatorLineColor != other.trayIndicatorLineColor) return false
        if (trayIndicatorLineSize != other.trayIndicatorLineSize) return false
        if (trayIndicatorText != other.trayIndicatorText) return false
        if (highlightBrush != other.highlightBrush) return false
        if (highlightTextColor != other.highlightTextColor) return false

        return true
    }

    // Combines the same eight properties in the same order as equals, using multiplier 31; Int
    // colors are added as their own hash. Example: soundEnabled true (1231) and hapticEnabled
    // false (1237) give 1231 * 31 + 1237 = 39398 after the first two steps.
    override fun hashCode(): Int {
        var result = soundEnabled.hashCode()
        result = 31 * result + hapticEnabled.hashCode()
        result = 31 * result + shouldShowInitialGuidance.hashCode()
        result = 31 * result + trayIndicatorLineColor
        result = 31 * result + trayIndicatorLineSize.hashCode()
        result = 31 * result + trayIndicatorText.hashCode()
        result = 31 * result + highlightBrush.hashCode()
        result = 31 * result + highlightTextColor
        return result
    }

    // Builds the JSON string from the eight properties. JSONObject.put throws JSONException for a
    // non-finite number, such as a NaN trayIndicatorLineSize.
    @Throws(JSONException::class)
    fun toJson(): String {
        return JSONObject().apply {
            put("soundEnabled", soundEnabled)
            put("hapticEnabled", hapticEnabled)
            put("shouldShowInitialGuidance", shouldShowInitialGuidance)
            put("trayIndicatorLineColor", trayIndicatorLineColor)
            put("trayIndicatorLineSize", trayIndicatorLineSize)
            put("trayIndicatorText", trayIndicatorText)
            // The brush is nested as a JSON object parsed from BrushSerializer's string output,
            // not stored as a string; parsing throws JSONException if that output is not valid
            // JSON.
            put("highlightBrush", JSONObject(BrushSerializer.toJson(highlightBrush)))
            put("highlightTextColor", highlightTextColor)
        }.toString()
    }
}
