// Stand-in for the belritra barcode SDK's composite-code flag.
package com.belritra.datacapture.barcode.data

enum class CompositeFlag {
    NONE,
}
