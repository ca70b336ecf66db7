package com.belritra.datacapture.usi.capture.component.text

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.DATA_TYPE_PATTERNS
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.HIDDEN_PROPERTIES
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.LOCATION
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.OPTIONAL
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.PATTERNS
import com.belritra.datacapture.usi.capture.component.text.TextDefinitionDefaults.SEMANTICS
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.capture.data.UnifiedScannerMarker
import com.belritra.datacapture.usi.data.ScanComponentTextSemanticType

/**
 * [TextDefinitionDslBuilder] is an implementation of a set of clean DSL functions to create
 * [TextDefinition] objects.
 */
@UnifiedScannerMarker
class TextDefinitionDslBuilder internal constructor(
  private val identifier: TextIdentifier
) {
  /**
   * Optional components have no mandatory instances.
   *
   * `false` by default, meaning component is required.
   */
  var optional: Boolean = OPTIONAL

  /**
   * Component's location specified as a [Quadrilateral].
   *
   * `null` by default, meaning that location is unspecified.
   */
  var location: Quadrilateral? = LOCATION

  /**
   * Semantic type of the text.
   *
   * `null` by default, meaning text has unspecified [ScanComponentTextSemanticType].
   */
  var semantics: ScanComponentTextSemanticType? = SEMANTICS

  /**
   * Hidden properties of the text.
   *
   * Empty string by default.
   */
  var hiddenProperties: String = HIDDEN_PROPERTIES

  /**
   * Regexes for the text value.
   *
   * Empty list by default.
   */
  var valueRegexes: List<String> = PATTERNS

  /**
   * Regexes for the label anchor pointing to the text.
   *
   * Empty list by default.
   */
  var anchorRegexes: List<String> = DATA_TYPE_PATTERNS

  /**
   * Every property must be copied here. One left out stays at the TextDefinition default without
   * any error.
   */
  internal fun build() = TextDefinition(identifier = identifier).apply {
    // The qualified this@ is required because inside apply the bare names resolve to the
    // TextDefinition itself, so `optional = optional` would assign the target to itself.
    optional = this@TextDefinitionDslBuilder.optional
    location = this@TextDefinitionDslBuilder.location
    semantics = this@TextDefinitionDslBuilder.semantics
    hiddenProperties = this@TextDefinitionDslBuilder.hiddenProperties
    // The lists are assigned by reference, not copied.
    valueRegexes = this@TextDefinitionDslBuilder.valueRegexes
    anchorRegexes = this@TextDefinitionDslBuilder.anchorRegexes
  }
}
