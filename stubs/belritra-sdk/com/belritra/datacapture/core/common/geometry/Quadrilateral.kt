// Stand-in for the belritra barcode SDK's geometry: a four-cornered location.
package com.belritra.datacapture.core.common.geometry

data class Quadrilateral(
    val topLeft: Point,
    val topRight: Point,
    val bottomRight: Point,
    val bottomLeft: Point,
)
