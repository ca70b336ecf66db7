/*
 * Adapts a BarcodeArView into a function that forwards an annotation request for a tracked barcode
 * together with the callback that receives a nullable pair of view and origin.
 */
package com.belritra.datacapture.barcode.ar.ui

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.TrackedBarcodeItem

class RequestAnnotationFunction(
    private val receiver: BarcodeArView
) : Function2<TrackedBarcodeItem, Function1<Pair<View?, AnnotationOrigin?>?, Unit>, Unit> {
    override fun invoke(
        barcodeItem: TrackedBarcodeItem,
        callback: Function1<Pair<View?, AnnotationOrigin?>?, Unit>
    ) {
        receiver.requestAnnotation(barcodeItem, callback)
    }
}
