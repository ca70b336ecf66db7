// Stand-in for the belritra barcode engine's native barcode (JNI proxy): plain data of one payload.
package com.belritra.datacapture.barcode.internal.module.data

import com.belritra.datacapture.barcode.data.StructuredAppendData
import com.belritra.datacapture.barcode.data.Symbology

class NativeBarcode(
    val symbology: Symbology,
    val data: String?,
    val structuredAppendData: StructuredAppendData? = null,
)
