/*
 * Lets code that expects a property reference read and write the native view's add-barcode button
 * text. Both get and set cast the stored receiver back to NativeBarcodeSequenceView and access the
 * property directly.
 */
package com.belritra.datacapture.barcode.sequence.ui

import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceView

import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound mutable reference to NativeBarcodeSequenceView.addBarcodeButtonText.
internal class AddBarcodeButtonTextProperty(view: NativeBarcodeSequenceView) :
    MutablePropertyReference0Impl(
        view,
        NativeBarcodeSequenceView::class.java,
        "addBarcodeButtonText",
        "getAddBarcodeButtonText()Ljava/lang/String;",
        2,
    ) {
    override fun get(): Any? = (receiver as NativeBarcodeSequenceView).addBarcodeButtonText

    /**
     * The cast throws on a null or non-String value.
     */
    override fun set(value: Any?) {
        (receiver as NativeBarcodeSequenceView).addBarcodeButtonText = value as String
    }
}
