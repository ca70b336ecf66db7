/*
 * Checks how PopoverPositioner places a 200×100 popover in a 1000×600 area: below, above or beside
 * an indicator, and when the result is flagged out of bounds.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

import android.app.Application
import android.util.Size
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PopoverPositionerTest {

    private val popover = Size(200, 100)
    private val sizes = PopoverSizes(popover, popover)

    @Test
    fun placementPrefersBelowThenAboveThenTheSidesAndFlagsOutOfBounds() {
        val positioner = PopoverPositioner().apply { size = Size(1000, 600) }

        // Below: x = 500 − 200/2 = 400 and y = 100 + 10 = 110.
        val below = positioner.calculatePosition(PopoverIndicatorData(500, 100, 20, 10), sizes)
        assertEquals(Orientation.VERTICAL, below.orientation)
        assertEquals(400 to 110, below.x to below.y)
        assertFalse(below.outOfBounds)

        // No room below any more: above.
        val above = positioner.calculatePosition(PopoverIndicatorData(500, 550, 20, 10), sizes)
        // Below would end at 560 + 100 = 660, which is past 600, so above gives y = 550 − 10 − 100
        // = 440.
        assertEquals(400 to 440, above.x to above.y)

        // Near the top-left corner neither vertical side fits: to the right.
        val right = positioner.calculatePosition(PopoverIndicatorData(50, 60, 20, 10), sizes)
        assertEquals(Orientation.HORIZONTAL, right.orientation)
        // To the right: x = 50 + 20 = 70 and y = 60 − 100/2 = 10.
        assertEquals(70 to 10, right.x to right.y)

        // An indicator at x = 1100 lies past the 1000-wide area.
        assertTrue(positioner.calculatePosition(PopoverIndicatorData(1100, 60, 20, 10), sizes).outOfBounds)
    }
}
