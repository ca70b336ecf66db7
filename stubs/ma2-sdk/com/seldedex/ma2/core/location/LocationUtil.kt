// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: location arithmetic.
package com.seldedex.ma2.core.location

import kotlin.math.PI
import kotlin.math.cos

object LocationUtil {
    /** WGS-84 equatorial radius in metres. */
    private const val EARTH_RADIUS = 6378137.0

    /** The length in metres of the parallel (circle of latitude) at [latitude] degrees. */
    fun calculateCircumference(latitude: Double): Double =
        2 * PI * EARTH_RADIUS * cos(latitude * PI / 180)
}
