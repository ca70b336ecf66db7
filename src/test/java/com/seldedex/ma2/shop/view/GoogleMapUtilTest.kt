package com.seldedex.ma2.shop.view

import com.seldedex.ma2.core.location.LocationUtil
import kotlin.math.log2
import org.junit.Assert.assertEquals
import org.junit.Test

class GoogleMapUtilTest {

    @Test
    fun zoomLevel_fitsTheRadiusInTheWidth_andFallsBackToTen() {
        val expected = log2(LocationUtil.calculateCircumference(35.0) * 400 / (2 * 1000.0) / 256).toFloat()
        assertEquals(expected, GoogleMapUtil.calculateZoomLevel(400f, 35.0, 1000.0), 0.0001f)
        // Twice the radius is one level less.
        assertEquals(expected - 1, GoogleMapUtil.calculateZoomLevel(400f, 35.0, 2000.0), 0.0001f)
        // A whole-earth radius gives less than 1, which keeps 10.
        assertEquals(10f, GoogleMapUtil.calculateZoomLevel(400f, 35.0, 40_000_000.0), 0f)
    }
}
