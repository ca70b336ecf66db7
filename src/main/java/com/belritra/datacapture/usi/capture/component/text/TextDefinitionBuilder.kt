/*
 * Collects a text definition's settings through chained setters. build() then creates the
 * definition from the identifier alone and assigns every other field.
 */
package com.belritra.datacapture.usi.capture.component.text

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScanComponentTextSemanticType

/**
 * Builds a [TextDefinition]; what is not set keeps the definition's default.
 */
class TextDefinitionBuilder(private val identifier: TextIdentifier) {
    private var semantics: ScanComponentTextSemanticType? = null
    private var valueRegexes: List<String> = emptyList()
    private var anchorRegexes: List<String> = emptyList()
    private var hiddenProperties: String = ""
    private var optional: Boolean = false
    private var location: Quadrilateral? = null

    /**
     * Null clears semantics set earlier, and a later call to any setter replaces the earlier
     * value.
     */
    fun setSemantics(semantics: ScanComponentTextSemanticType?) = apply { this.semantics = semantics }

    fun setValueRegexes(valueRegexes: List<String>) = apply { this.valueRegexes = valueRegexes }

    fun setAnchorRegexes(anchorRegexes: List<String>) = apply { this.anchorRegexes = anchorRegexes }

    fun setHiddenProperties(hiddenProperties: String) = apply { this.hiddenProperties = hiddenProperties }

    fun setOptional(optional: Boolean) = apply { this.optional = optional }

    fun setLocation(location: Quadrilateral?) = apply { this.location = location }

    /**
     * Assigns every field even when it was not set. The builder's defaults (null semantics, empty
     * regex lists, not optional, no location) therefore replace the constructor's, and each call
     * makes a new definition.
     */
    fun build(): TextDefinition = TextDefinition(identifier).also {
        it.semantics = semantics
        it.valueRegexes = valueRegexes
        it.anchorRegexes = anchorRegexes
        it.hiddenProperties = hiddenProperties
        it.optional = optional
        it.location = location
    }
}
