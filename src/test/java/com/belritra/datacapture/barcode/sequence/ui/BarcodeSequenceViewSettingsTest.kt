/*
 * Checks that BarcodeSequenceViewSettings clones into an equal but independent copy and serialises
 * its properties to JSON.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.app.Application
import com.belritra.datacapture.core.ui.style.Brush
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BarcodeSequenceViewSettingsTest {

    @Test
    fun cloneEqualsAndJson() {
        val settings = BarcodeSequenceViewSettings().apply {
            trayIndicatorText = "棚"
            // As a Long this ARGB literal exceeds Int range, so toInt() keeps its bit pattern;
            // 0x33FF0000 below already fits an Int.
            trayIndicatorLineColor = 0xFF112233.toInt()
            soundEnabled = false
            highlightBrush = Brush(0x33FF0000, 0xFFFF0000.toInt(), 3f)
        }

        val copy = settings.clone()
        assertEquals(settings, copy)
        assertEquals(settings.hashCode(), copy.hashCode())
        // The two are equal by value while each owns its own _impl(), so changing one leaves the
        // other as it was.
        assertNotSame(settings._impl(), copy._impl())

        copy.hapticEnabled = !settings.hapticEnabled
        assertNotEquals(settings, copy)
        assertEquals(true, settings.hapticEnabled)

        // toJson output parses as a JSON object with one key per property; the brush becomes a
        // nested object.
        val json = JSONObject(settings.toJson())
        assertEquals("棚", json.getString("trayIndicatorText"))
        assertEquals(0xFF112233.toInt(), json.getInt("trayIndicatorLineColor"))
        assertEquals(false, json.getBoolean("soundEnabled"))
        assertEquals(0xFFFF0000.toInt(), json.getJSONObject("highlightBrush").getInt("strokeColor"))
    }
}
