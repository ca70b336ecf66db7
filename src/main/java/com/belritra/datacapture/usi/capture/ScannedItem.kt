/*
 * Holds one scanned item, made of its own identifier, an optional identifier of the item
 * definition it matched, and its scanned components. Callers can look up a barcode or text
 * component by its definition identifier, and the whole item can be converted to its native form.
 */
package com.belritra.datacapture.usi.capture

import com.belritra.datacapture.core.internal.sdk.extensions.toArrayList
import com.belritra.datacapture.usi.capture.component.ScannedComponent
import com.belritra.datacapture.usi.capture.component.barcode.ScannedBarcode
import com.belritra.datacapture.usi.capture.component.text.ScannedText
import com.belritra.datacapture.usi.capture.data.BarcodeIdentifier
import com.belritra.datacapture.usi.capture.data.ScanItemIdentifier
import com.belritra.datacapture.usi.capture.data.ScannedItemIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItem

class ScannedItem(
  val identifier: ScannedItemIdentifier,
  val definitionIdentifier: ScanItemIdentifier?,
  val components: List<ScannedComponent<*>>
) {

    fun barcodeForIdentifier(identifier: BarcodeIdentifier): ScannedBarcode? {
        // Takes the first component whose definitionIdentifier equals the argument and returns
        // null if there is no match or if that first match is not a ScannedBarcode; later
        // components are not checked.
        return components.firstOrNull { identifier == it.definitionIdentifier } as? ScannedBarcode
    }

    fun textForIdentifier(identifier: TextIdentifier): ScannedText? {
        return components.firstOrNull { identifier == it.definitionIdentifier } as? ScannedText
    }


  @JvmSynthetic
  internal fun toNative(): NativeScannedItem {
      return NativeScannedItem(
          identifier.toNative(),
          definitionIdentifier?.toNative(),
          components.map {
              // Only barcode and text components convert, and any other component type throws,
              // which aborts the whole conversion.
              when (it) {
                  is ScannedBarcode -> it.toNative()
                  is ScannedText -> it.toNative()
                  else -> throw UnsupportedOperationException("Unsupported type of definition")
              }
          }.toArrayList()
      )
  }
}
