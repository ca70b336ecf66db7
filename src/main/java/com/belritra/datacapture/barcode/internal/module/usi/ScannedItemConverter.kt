/*
 * Turns a native scanned item into the public ScannedItem. Raw identifiers are wrapped in typed
 * identifier classes, and each native component becomes a ScannedBarcode or a ScannedText
 * depending on its type. The JvmName annotation makes Java callers see these top-level functions
 * on a class named ScannedItemConverter. A component whose type is null or unsupported throws
 * IllegalStateException, so one bad component stops the whole item from converting.
 */
@file:JvmName("ScannedItemConverter")

package com.belritra.datacapture.barcode.internal.module.usi

import com.belritra.datacapture.usi.capture.ScannedItem
import com.belritra.datacapture.usi.capture.component.barcode.ScannedBarcode
import com.belritra.datacapture.usi.capture.component.text.ScannedText
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.ScanItemIdentifier
import com.belritra.datacapture.usi.capture.data.ScannedComponentIdentifier
import com.belritra.datacapture.usi.capture.data.ScannedItemIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScannedComponentType
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItem

/**
 * Converts a native scanned item and its components into the public [ScannedItem] representation.
 */
fun NativeScannedItem.toScannedItem(): ScannedItem {
    val identifier = ScannedItemIdentifier(this.identifier)
    // A null native definition identifier stays null, so the resulting ScannedItem has no
    // definition identifier; any other value is wrapped in ScanItemIdentifier.
    val definitionIdentifier = this.definitionIdentifier?.let(::ScanItemIdentifier)
    // map keeps the native component order. An empty component list yields an item with no
    // components rather than failing.
    val components = this.components.map {
        // A null type throws instead of skipping the component, because the result of when must
        // come from a known type.
        when (it.type ?: throw IllegalStateException("Null item type")) {
            ScannedComponentType.BARCODE -> {
                // Barcode fields are copied one by one, so a new native field needs its own line
                // here.
                ScannedBarcode(
                    identifier = ScannedComponentIdentifier(it.identifier),
                    definitionIdentifier = BarcodeIdentifier(it.definitionIdentifier),
                    location = it.location,
                    symbology = it.barcode.symbology,
                    payloadData = it.barcode.payloadData,
                    payloadString = it.barcode.payloadString,
                    addOnPayloadString = it.barcode.addOnPayloadString,
                    compositePayloadString = it.barcode.compositePayloadString,
                    compositePayloadData = it.barcode.compositePayloadData,
                    encodingRanges = it.barcode.encodingRanges,
                    isGS1DataCarrier = it.barcode.isGs1DataCarrier,
                    compositeFlag = it.barcode.compositeFlag,
                    isColorInverted = it.barcode.isColorInverted,
                    symbolCount = it.barcode.symbolCount,
                    frameId = it.barcode.frameId,
                    isStructuredAppend = it.barcode.isStructuredAppend
                )
            }
            // Text components keep the shared identifier and location fields and take only the
            // string from the native text object.
            ScannedComponentType.TEXT -> {
                ScannedText(
                    identifier = ScannedComponentIdentifier(it.identifier),
                    definitionIdentifier = TextIdentifier(it.definitionIdentifier),
                    location = it.location,
                    text = it.text.text,
                )
            }
            else -> throw IllegalStateException("Unsupported item type")
        }
    }
    // The arguments are passed by position, so their order must match the ScannedItem constructor
    // parameters.
    return ScannedItem(
        identifier,
        definitionIdentifier,
        components
    )
}
