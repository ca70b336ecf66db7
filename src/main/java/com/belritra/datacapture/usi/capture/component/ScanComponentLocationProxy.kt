/*
 * Pairs a location type with an optional rectangle, and rect may be null.
 */
package com.belritra.datacapture.usi.capture.component

import com.belritra.datacapture.core.common.geometry.Rect
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType

interface ScanComponentLocationProxy {
    val locationType: ScanLocationFieldLocationType
    val rect: Rect?
}
