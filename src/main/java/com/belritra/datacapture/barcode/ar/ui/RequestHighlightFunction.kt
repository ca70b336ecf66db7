/*
 * Adapts a BarcodeArView into a function that forwards a highlight request for a tracked barcode
 * with the callback that receives the drawable.
 */
package com.belritra.datacapture.barcode.ar.ui

import android.graphics.drawable.Drawable
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.TrackedBarcodeItem

class RequestHighlightFunction(
    private val receiver: BarcodeArView
) : Function2<TrackedBarcodeItem, Function1<Drawable, Unit>, Unit> {
    override fun invoke(barcode: TrackedBarcodeItem, callback: Function1<Drawable, Unit>) {
        receiver.requestHighlight(barcode, callback)
    }
}
