// Stand-in for the belritra barcode SDK's symbologies.
package com.belritra.datacapture.barcode.data

enum class Symbology {
    QR,
}
