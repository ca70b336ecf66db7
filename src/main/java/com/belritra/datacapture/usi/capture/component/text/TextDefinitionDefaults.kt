package com.belritra.datacapture.usi.capture.component.text

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.data.ScanComponentTextSemanticType

/**
 * Default values for the [TextDefinition]'s optional properties.
 */
object TextDefinitionDefaults {
  /**
   * Component's location specified as a [Quadrilateral].
   *
   * `null` by default, meaning that location is unspecified.
   */
  val LOCATION: Quadrilateral? = null

  /**
   * Optional components have no mandatory instances.
   *
   * `false` by default, meaning component is required.
   */
  const val OPTIONAL = false

  /**
   * Semantic type of the text.
   *
   * `null` by default, meaning text has unspecified [ScanComponentTextSemanticType].
   */
  val SEMANTICS: ScanComponentTextSemanticType? = null

  /**
   * Hidden properties of the text.
   *
   * Empty string by default.
   */
  const val HIDDEN_PROPERTIES = ""

  /**
   * Regexes for the text value.
   *
   * Empty list by default.
   */
  val PATTERNS: List<String> = listOf()

  /**
   * Regexes for the label anchor pointing to the text.
   *
   * Empty list by default.
   */
  val DATA_TYPE_PATTERNS: List<String> = listOf()
}
