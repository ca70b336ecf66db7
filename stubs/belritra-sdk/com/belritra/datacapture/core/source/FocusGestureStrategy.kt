// Stand-in for the belritra barcode SDK's focus gesture strategies.
package com.belritra.datacapture.core.source

enum class FocusGestureStrategy {
    NONE,
    MANUAL,
}
