/*
 * Holds one decoded barcode matched to a barcode definition. It carries the barcode's location,
 * symbology, raw and string payloads, add-on and composite data, encoding ranges, frame id, and
 * flags for GS1, colour inversion and structured append. The constructor is internal, so only code
 * in this module can create instances. toNative packs every field into a native scanned component
 * tagged BARCODE.
 */
package com.belritra.datacapture.usi.capture.component.barcode

import com.belritra.datacapture.barcode.data.CompositeFlag
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.buffer.EncodingRange
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.extensions.toArrayList
import com.belritra.datacapture.usi.capture.component.ScannedComponent
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.ScannedComponentIdentifier
import com.belritra.datacapture.usi.data.ScannedComponentType
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedBarcode
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedComponent

class ScannedBarcode internal constructor(
    override val identifier: ScannedComponentIdentifier,
    override val definitionIdentifier: BarcodeIdentifier,
    override val location: Quadrilateral,

    val symbology: Symbology,
    val payloadData: ByteArray,
    val payloadString: String?,
    val addOnPayloadString: String?,
    val compositePayloadString: String?,
    val compositePayloadData: ByteArray?,
    val encodingRanges: List<EncodingRange>,
    val isGS1DataCarrier: Boolean,
    val compositeFlag: CompositeFlag,
    val isColorInverted: Boolean,
    val symbolCount: Int,
    val frameId: Long,
    val isStructuredAppend: Boolean
) : ScannedComponent<BarcodeIdentifier> {

    /**
     * NativeScannedBarcode takes payloadString before payloadData, the reverse of the constructor
     * order, so keep that order when changing the arguments. The two trailing arguments are null
     * for barcodes.
     */
    @JvmSynthetic
    fun toNative(): NativeScannedComponent = NativeScannedComponent(
      identifier.identifier,
      definitionIdentifier.identifier,
      location,
      ScannedComponentType.BARCODE,
      NativeScannedBarcode(
          symbology,
          payloadString,
          payloadData,
          addOnPayloadString,
          compositePayloadString,
          compositePayloadData,
          encodingRanges.toArrayList(),
          isGS1DataCarrier,
          compositeFlag,
          isColorInverted,
          symbolCount,
          frameId,
          isStructuredAppend
      ),
      null,
      null
    )
  }
