package com.belritra.datacapture.usi.capture.component

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.data.ScannedComponentIdentifier

/**
 * A component found in a scanned item, tied to the definition identifier [T] it matched.
 */
interface ScannedComponent<T> {
    val identifier: ScannedComponentIdentifier
    val definitionIdentifier: T
    val location: Quadrilateral
}
