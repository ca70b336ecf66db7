// Stand-in for the belritra barcode SDK's structured-append data (one segment of a set of codes).
package com.belritra.datacapture.barcode.data

class StructuredAppendData(
    val totalSegmentCount: Int,
    val barcodeSetId: String,
    /** The data of the whole set once every segment is read, else null. */
    val completeData: String?,
)
