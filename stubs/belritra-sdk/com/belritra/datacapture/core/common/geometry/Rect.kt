// Stand-in for the belritra barcode SDK's geometry: an axis-aligned rectangle and its size.
package com.belritra.datacapture.core.common.geometry

data class Rect(val origin: Point, val size: Size2)

data class Size2(val width: Float, val height: Float)
