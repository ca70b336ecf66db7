// Stand-in for the belritra barcode engine's scanned barcode component data (JNI proxy): plain data.
package com.belritra.datacapture.usi.internal.module.capture

import com.belritra.datacapture.barcode.data.CompositeFlag
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.buffer.EncodingRange

class NativeScannedBarcode(
    val symbology: Symbology,
    val payloadString: String?,
    val payloadData: ByteArray,
    val addOnPayloadString: String?,
    val compositePayloadString: String?,
    val compositePayloadData: ByteArray?,
    val encodingRanges: ArrayList<EncodingRange>,
    val isGs1DataCarrier: Boolean,
    val compositeFlag: CompositeFlag,
    val isColorInverted: Boolean,
    val symbolCount: Int,
    val frameId: Long,
    val isStructuredAppend: Boolean,
)

class NativeScannedText(val text: String)
