// Stand-in for the belritra barcode engine's tracked barcode of a sequence (JNI proxy): plain data.
package com.belritra.datacapture.barcode.sequence.internal.module.data

import com.belritra.datacapture.barcode.internal.module.data.NativeBarcode
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * [location] is the barcode's only under a valid licence (else a point at the origin);
 * [locationIgnoringLicense] always.
 * [orderOnTray] is negative for a barcode left out of the sequence.
 */
data class NativeSequencedTrackedBarcode(
    val barcode: NativeBarcode,
    val identifier: Int,
    val location: Quadrilateral?,
    val locationIgnoringLicense: Quadrilateral,
    val orderOnTray: Int,
)
