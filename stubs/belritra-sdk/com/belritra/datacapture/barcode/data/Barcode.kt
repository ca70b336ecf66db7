// Stand-in for the belritra barcode SDK's decoded barcode (reads through the engine's native barcode).
package com.belritra.datacapture.barcode.data

import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode

class Barcode(private val impl: NativeBarcode) {

    val symbology: Symbology
        get() = impl.symbology

    val data: String?
        get() = impl.data

    val isStructuredAppend: Boolean
        get() = impl.structuredAppendData != null

    val structuredAppendData: StructuredAppendData?
        get() = impl.structuredAppendData

    /** The same for every read of the same code: symbology and data, as a name-based UUID. */
    fun `get_uniqueHash`(): String =
        java.util.UUID.nameUUIDFromBytes("${impl.symbology}:${impl.data}".toByteArray()).toString()
}
