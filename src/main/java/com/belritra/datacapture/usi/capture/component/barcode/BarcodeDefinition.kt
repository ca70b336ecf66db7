/*
 * Describes one barcode component to capture, made of its identifier, its accepted symbologies and
 * settable options such as location, preset, hidden properties and value and anchor regex lists.
 * toNative and fromNative map between this and the native definition. Optional maps to a mandatory
 * instance count: 0 when optional and 1 when required. The location is carried as a rect tagged
 * FROM_RECT and is rebuilt as a quadrilateral from that rect.
 */
package com.belritra.datacapture.usi.capture.component.barcode

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.toQuadrilateral
import com.belritra.datacapture.core.internal.sdk.common.geometry.toRect
import com.belritra.datacapture.core.internal.sdk.extensions.toArrayList
import com.belritra.datacapture.usi.capture.component.ScanComponentDefinition
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.data.ScanComponentBarcodePreset
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentBarcodeDefinition
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentDefinition
import com.belritra.datacapture.usi.internal.module.capture.NativeScanComponentLocation
import com.belritra.datacapture.usi.internal.module.data.ScanComponentType
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType

import kotlin.jvm.JvmStatic

class BarcodeDefinition(
    override val identifier: BarcodeIdentifier,
    val symbologies: Set<Symbology>
) : ScanComponentDefinition<BarcodeIdentifier> {

  override var location: Quadrilateral? = null
  override var optional: Boolean = false
  var preset: ScanComponentBarcodePreset? = null
  var hiddenProperties: String = ""
  var valueRegexes: List<String> = listOf()
  var anchorRegexes: List<String> = listOf()

  /**
   * A required definition sends 1 mandatory instance and an optional one sends 0. The last native
   * argument is null for barcode definitions.
   */
  @JvmSynthetic
  internal fun toNative(): NativeScanComponentDefinition = NativeScanComponentDefinition(
      identifier.identifier,
      if (!optional) 1 else 0,
      hiddenProperties,
      valueRegexes.toArrayList(),
      location?.let {
          NativeScanComponentLocation(ScanLocationFieldLocationType.FROM_RECT, it.toRect())
      },
      anchorRegexes.toArrayList(),
      ScanComponentType.BARCODE,
      NativeScanComponentBarcodeDefinition(symbologies.toArrayList(), preset),
      null
  )

  companion object {
      @JvmStatic
      fun builder(identifier: BarcodeIdentifier): BarcodeDefinitionBuilder =
          BarcodeDefinitionBuilder(identifier)

      // Anything other than 0 mandatory instances reads back as required, so a count of 2 gives
      // optional false. A missing native location or rect leaves location null. Each setter
      // mirrors a toNative argument: patterns become valueRegexes and dataTypePatterns become
      // anchorRegexes.
      @JvmStatic
      internal fun fromNative(native: NativeScanComponentDefinition): BarcodeDefinition =
          BarcodeDefinitionBuilder(BarcodeIdentifier(native.identifier))
              .setPreset(native.barcode.preset)
              .setValueRegexes(native.patterns)
              .setSymbologies(native.barcode.symbologies.toSet())
              .setAnchorRegexes(native.dataTypePatterns)
              .setHiddenProperties(native.hiddenProperties)
              .setOptional(native.numberOfMandatoryInstances == 0)
              .setLocation(native.location?.rect?.toQuadrilateral())
              .build()
  }
}
