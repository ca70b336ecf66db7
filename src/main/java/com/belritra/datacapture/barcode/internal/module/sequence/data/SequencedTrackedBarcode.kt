/*
 * Wraps a native sequenced tracked barcode in a holder and exposes its fields. Every getter except
 * barcode reads the native object again on each access.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.data

import com.belritra.datacapture.barcode.data.Barcode
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode
import com.belritra.datacapture.core.common.geometry.Quadrilateral

internal class SequencedTrackedBarcode(
    impl: NativeSequencedTrackedBarcode,
) {

    private val holder = SequencedTrackedBarcodeHolder(impl)

    val impl: NativeSequencedTrackedBarcode
        get() = holder.impl

    /**
     * Built on first access and then cached, so later reads return the same Barcode wrapper.
     */
    val barcode: Barcode by lazy { Barcode(impl.barcode) }

    val identifier: Int
        get() = impl.identifier

    /**
     * Throws NullPointerException when the native location is null, while locationIgnoringLicense
     * is returned without that check.
     */
    val location: Quadrilateral
        get() = impl.location!!

    val locationIgnoringLicense: Quadrilateral
        get() = impl.locationIgnoringLicense

    val orderOnTray: Int
        get() = impl.orderOnTray
}
