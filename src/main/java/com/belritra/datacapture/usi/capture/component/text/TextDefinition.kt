package com.belritra.datacapture.usi.capture.component.text

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.toQuadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.toRect
import com.belritra.datacapture.core.internal.sdk.extensions.toArrayList
import com.belritra.datacapture.usi.capture.component.ScanComponentDefinition
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScanComponentTextSemanticType
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentDefinition
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentLocation
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentTextDefinition
import com.belritra.datacapture.usi.internal.module.data.ScanComponentType
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType

/**
 * The `TextDefinition` class is used for defining text components.
 *
 * Unique [identifier] of the component is required.
 */
class TextDefinition internal constructor(
  override val identifier: TextIdentifier
) : ScanComponentDefinition<TextIdentifier> {
  /**
   * Component's location specified as a [Quadrilateral].
   *
   * `null` by default, meaning that location is unspecified.
   */
  override var location: Quadrilateral? = null

  /**
   * Optional components have no mandatory instances.
   *
   * `false` by default, meaning component is required.
   */
  override var optional: Boolean = false

  /**
   * Semantic type of the text.
   *
   * `null` by default, meaning text has unspecified [ScanComponentTextSemanticType].
   */
  var semantics: ScanComponentTextSemanticType? = null

  /**
   * Hidden properties of the text.
   *
   * Empty string by default.
   */
  var hiddenProperties: String = ""

  /**
   * Regexes for the text value.
   *
   * Empty list by default.
   */
  var valueRegexes: List<String> = emptyList()

  /**
   * Regexes for the label anchor pointing to the text.
   *
   * Empty list by default.
   */
  var anchorRegexes: List<String> = emptyList()

  companion object {
    @JvmStatic
    fun builder(identifier: TextIdentifier) = TextDefinitionBuilder(identifier)

    @JvmStatic
    internal fun fromNative(native: NativeScanComponentDefinition): TextDefinition {
      // Any positive mandatory instance count reads back as required, so a native value of 3 is
      // written out again as 1 by toNative. A null rect leaves the location unset.
      return TextDefinitionBuilder(TextIdentifier(native.identifier))
        .setSemantics(native.text.textSemantics)
        .setValueRegexes(native.patterns)
        .setAnchorRegexes(native.dataTypePatterns)
        .setHiddenProperties(native.hiddenProperties)
        .setOptional(native.numberOfMandatoryInstances == 0)
        .setLocation(native.location?.rect?.toQuadrilateral())
        .build()
    }
  }

  internal fun toNative(): NativeScanComponentDefinition {
    // The arguments are positional and must keep the order of the native constructor.
    return NativeScanComponentDefinition(
      identifier.identifier,
      if (optional) 0 else 1,
      hiddenProperties,
      valueRegexes.toArrayList(),
      location?.let {
        // Only the rect form is ever sent. A null location sends no location object at all.
        NativeScanComponentLocation(
          ScanLocationFieldLocationType.FROM_RECT,
          it.toRect()
        )
      },
      anchorRegexes.toArrayList(),
      ScanComponentType.TEXT,
      null,
      NativeScanComponentTextDefinition(semantics)
    )
  }
}
