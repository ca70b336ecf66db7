package com.belritra.datacapture.core.internal.sdk.common.geometry

import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral

private val Quadrilateral.vertices: List<Point>
    get() = listOf(topLeft, topRight, bottomRight, bottomLeft)

/** Mean of the four vertices. */
fun Quadrilateral.getCenter(): Point {
    val points = vertices
    return Point(points.map { it.x }.average().toFloat(), points.map { it.y }.average().toFloat())
}

/**
 * Renames the vertices by where they lie: the two upper ones become top-left/top-right by x, the
 * two lower ones bottom-left/bottom-right, whatever order the camera reported them in.
 */
fun Quadrilateral.orderVerticesByPosition(): Quadrilateral {
    val byY = vertices.sortedBy { it.y }
    val top = byY.take(2).sortedBy { it.x }
    val bottom = byY.drop(2).sortedBy { it.x }
    return Quadrilateral(top[0], top[1], bottom[1], bottom[0])
}
