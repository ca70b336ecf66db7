/*
 * Converts native scanned items into ScannedItem objects and back, then checks that barcode and
 * text components can be looked up by identifier. Small builders assemble native components from
 * one shared location and two component definitions. The tests cover field mapping, the round trip
 * through toNative, the rejection of a component with no type and conversion of an empty item.
 */
package com.belritra.datacapture.barcode.internal.module.usi

import android.app.Application
import com.belritra.datacapture.barcode.data.CompositeFlag
import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.geometry.Point
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScannedComponentType
import com.belritra.datacapture.usi.internal.module.capture.NativeScanItemIdentifier
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedBarcode
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedComponent
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedComponentIdentifier
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItem
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItemIdentifier
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedText
import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScannedItemConverterTest {

    private val location = Quadrilateral(Point(0f, 0f), Point(4f, 0f), Point(4f, 2f), Point(0f, 2f))
    /**
     * Each test instance builds its own definitions. The first test's last assertion shows that a
     * freshly built TextIdentifier matches no component, so a lookup needs these instances or a
     * copy made from their data.
     */
    private val barcodeDefinition = BarcodeIdentifier()
    private val textDefinition = TextIdentifier()

    /**
     * The type is nullable so conversionRules can build a component with no type. The barcode part
     * carries the QR payload, the flags and the frame id 42 that the first test reads back.
     */
    private fun barcodeComponent(type: ScannedComponentType?, definition: ScanComponentIdentifier) = NativeScannedComponent(
        NativeScannedComponentIdentifier("c1"), definition, location, type,
        NativeScannedBarcode(
            Symbology.QR, "PAY", "PAY".toByteArray(), null, null, null, arrayListOf(),
            true, CompositeFlag.NONE, true, 1, 42L, false
        ),
        null, null
    )

    /**
     * A text component has no barcode part and carries textDefinition's identifier, so it is found
     * through textDefinition.
     */
    private fun textComponent() = NativeScannedComponent(
        NativeScannedComponentIdentifier("c2"), textDefinition.identifier, location,
        ScannedComponentType.TEXT, null, NativeScannedText("2026-12-17"), null
    )

    /**
     * Without a definition the item's definition identifier is null. Components are copied into an
     * ArrayList in argument order.
     */
    private fun item(vararg components: NativeScannedComponent, definition: NativeScanItemIdentifier? = null) =
        NativeScannedItem(NativeScannedItemIdentifier("item"), definition, arrayListOf(*components))

    @Test
    fun nativeItemBecomesScannedItemAndIsLookedUpByIdentifier() {
        val scanned = item(
            barcodeComponent(ScannedComponentType.BARCODE, barcodeDefinition.identifier), textComponent(),
            definition = NativeScanItemIdentifier("label")
        ).toScannedItem()

        assertEquals("label", scanned.definitionIdentifier!!.identifier.data)
        // Identifiers compare by value: a copy made from the same data finds the component.
        val barcode = scanned.barcodeForIdentifier(BarcodeIdentifier(ScanComponentIdentifier(barcodeDefinition.identifier.data)))!!
        assertEquals("PAY", barcode.payloadString)
        assertArrayEquals("PAY".toByteArray(), barcode.payloadData)
        assertTrue(barcode.isGS1DataCarrier)
        assertTrue(barcode.isColorInverted)
        assertEquals(42L, barcode.frameId)
        assertEquals("2026-12-17", scanned.textForIdentifier(textDefinition)!!.text)
        assertNull(scanned.textForIdentifier(TextIdentifier()))
    }

    @Test
    fun scannedItemGoesToNativeAndBack() {
        val scanned = item(barcodeComponent(ScannedComponentType.BARCODE, barcodeDefinition.identifier), textComponent())
            .toScannedItem()

        // Round trip: the components keep their identifiers and their order, and lookups by the
        // same definitions still succeed.
        val again = scanned.toNative().toScannedItem()

        assertNull(again.definitionIdentifier)
        assertEquals(scanned.identifier, again.identifier)
        assertEquals(scanned.components.map { it.identifier }, again.components.map { it.identifier })
        assertEquals("PAY", again.barcodeForIdentifier(barcodeDefinition)!!.payloadString)
        assertEquals("2026-12-17", again.textForIdentifier(textDefinition)!!.text)
    }

    @Test
    fun conversionRules() {
        // A component without a type rejects the whole item.
        val error = assertThrows(IllegalStateException::class.java) {
            // The typeless component comes second, after a valid one, so one bad component
            // anywhere fails the whole conversion with this message.
            item(textComponent(), barcodeComponent(null, barcodeDefinition.identifier)).toScannedItem()
        }
        assertEquals("Null item type", error.message)

        // An item with no components converts without error to an empty component list.
        assertTrue(item().toScannedItem().components.isEmpty())
    }
}
