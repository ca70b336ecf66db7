/*
 * Round-trips barcode and text component definitions through toNative and fromNative. Each test
 * checks the native type, the number of mandatory instances and how the location is carried. The
 * barcode case shows that an optional component becomes zero mandatory instances and that a skewed
 * quadrilateral comes back as its axis-aligned bounding box. The text case shows the builder
 * defaults: one mandatory instance, no barcode part, and no location or semantics.
 */
package com.belritra.datacapture.usi.capture.component

import android.app.Application
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.component.barcode.BarcodeDefinition
import com.belritra.datacapture.usi.capture.component.text.TextDefinition
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.internal.module.data.ScanComponentType
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefinitionTest {

    @Test
    fun barcodeDefinitionGoesToNativeAndBack() {
        // A skewed quadrilateral is sent as its bounding rectangle.
        val skewed = Quadrilateral(Point(2f, 1f), Point(10f, 3f), Point(9f, 8f), Point(1f, 6f))
        // Every builder setter is used here, so each field can be compared after the round trip.
        val definition = BarcodeDefinition.builder(BarcodeIdentifier())
            .setSymbologies(setOf(Symbology.QR))
            .setValueRegexes(listOf("^\\d+$"))
            .setAnchorRegexes(listOf("No\\."))
            .setHiddenProperties("{}")
            .setOptional(true)
            .setLocation(skewed)
            .build()

        val native = definition.toNative()
        assertEquals(ScanComponentType.BARCODE, native.type)
        // setOptional(true) maps to zero mandatory instances. The non-optional text definition
        // below maps to one.
        assertEquals(0, native.numberOfMandatoryInstances)
        // The kind of location is read by wrapping native.location in
        // ScanComponentLocationProxyAdapter.
        assertEquals(ScanLocationFieldLocationType.FROM_RECT, ScanComponentLocationProxyAdapter(native.location).locationType)

        val back = BarcodeDefinition.fromNative(native)
        assertEquals(definition.identifier, back.identifier)
        assertEquals(setOf(Symbology.QR), back.symbologies)
        assertEquals(listOf("^\\d+$"), back.valueRegexes)
        assertEquals(listOf("No\\."), back.anchorRegexes)
        assertEquals("{}", back.hiddenProperties)
        assertTrue(back.optional)
        // The bounding box comes from the extremes of the skewed corners. The x values 2, 10, 9
        // and 1 give 1 to 10, and the y values 1, 3, 8 and 6 give 1 to 8.
        assertEquals(Quadrilateral(Point(1f, 1f), Point(10f, 1f), Point(10f, 8f), Point(1f, 8f)), back.location)
    }

    @Test
    fun textDefinitionGoesToNativeAndBack() {
        // Only the value regexes are set. Optional, location and semantics keep the builder
        // defaults.
        val definition = TextDefinition.builder(TextIdentifier()).setValueRegexes(listOf("[A-Z]+")).build()

        val native = definition.toNative()
        assertEquals(ScanComponentType.TEXT, native.type)
        assertEquals(1, native.numberOfMandatoryInstances)
        // A text component carries no barcode part on the native side.
        assertNull(native.barcode)

        val back = TextDefinition.fromNative(native)
        assertEquals(definition.identifier, back.identifier)
        assertEquals(listOf("[A-Z]+"), back.valueRegexes)
        assertFalse(back.optional)
        // No location is sent for an unset one, and none comes back.
        assertNull(native.location)
        assertNull(back.location)
        // Semantics were never set, and they come back null.
        assertNull(back.semantics)
    }
}
