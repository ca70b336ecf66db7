/*
 * Collects a barcode definition's settings through chained setters, each of which returns this
 * builder. build() then creates the definition from the identifier and symbologies and assigns
 * every other field.
 */
package com.belritra.datacapture.usi.capture.component.barcode

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.data.ScanComponentBarcodePreset

/**
 * Builds a [BarcodeDefinition]; what is not set keeps the definition's default.
 */
class BarcodeDefinitionBuilder(private val identifier: BarcodeIdentifier) {
    private var symbologies: Set<Symbology> = emptySet()
    private var preset: ScanComponentBarcodePreset? = null
    private var valueRegexes: List<String> = emptyList()
    private var anchorRegexes: List<String> = emptyList()
    private var hiddenProperties: String = ""
    private var optional: Boolean = false
    private var location: Quadrilateral? = null

    /**
     * A later call to any setter replaces the earlier value.
     */
    fun setSymbologies(symbologies: Set<Symbology>) = apply { this.symbologies = symbologies }

    /**
     * Passing null clears a preset set before.
     */
    fun setPreset(preset: ScanComponentBarcodePreset?) = apply { this.preset = preset }

    fun setValueRegexes(valueRegexes: List<String>) = apply { this.valueRegexes = valueRegexes }

    fun setAnchorRegexes(anchorRegexes: List<String>) = apply { this.anchorRegexes = anchorRegexes }

    fun setHiddenProperties(hiddenProperties: String) = apply { this.hiddenProperties = hiddenProperties }

    fun setOptional(optional: Boolean) = apply { this.optional = optional }

    fun setLocation(location: Quadrilateral?) = apply { this.location = location }

    /**
     * Assigns every field, whether set or not. The builder's own defaults (no preset, empty regex
     * lists, not optional, no location) therefore replace whatever the constructor gave, and each
     * call makes a new definition.
     */
    fun build(): BarcodeDefinition = BarcodeDefinition(identifier, symbologies).also {
        it.preset = preset
        it.valueRegexes = valueRegexes
        it.anchorRegexes = anchorRegexes
        it.hiddenProperties = hiddenProperties
        it.optional = optional
        it.location = location
    }
}
