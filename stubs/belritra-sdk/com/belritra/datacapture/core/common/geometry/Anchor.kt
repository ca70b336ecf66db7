// Stand-in for the belritra barcode SDK's geometry: where in a view something is anchored.
package com.belritra.datacapture.core.common.geometry

enum class Anchor {
    TOP_LEFT,
    TOP_CENTER,
    TOP_RIGHT,
    CENTER_LEFT,
    CENTER,
    CENTER_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_CENTER,
    BOTTOM_RIGHT,
}
