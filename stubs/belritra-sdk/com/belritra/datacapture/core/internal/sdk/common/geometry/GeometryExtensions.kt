// Stand-in for the belritra barcode SDK's geometry conversions.
package com.belritra.datacapture.core.internal.sdk.common.geometry

import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.common.geometry.Rect
import com.belritra.datacapture.core.common.geometry.Size2

/** The smallest rectangle holding all four corners. */
fun Quadrilateral.toRect(): Rect {
    val xs = listOf(topLeft.x, topRight.x, bottomRight.x, bottomLeft.x)
    val ys = listOf(topLeft.y, topRight.y, bottomRight.y, bottomLeft.y)
    return Rect(Point(xs.min(), ys.min()), Size2(xs.max() - xs.min(), ys.max() - ys.min()))
}

fun Rect.toQuadrilateral(): Quadrilateral {
    val right = origin.x + size.width
    val bottom = origin.y + size.height
    return Quadrilateral(origin, Point(right, origin.y), Point(right, bottom), Point(origin.x, bottom))
}
