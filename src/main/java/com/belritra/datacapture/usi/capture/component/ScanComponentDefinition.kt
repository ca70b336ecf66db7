package com.belritra.datacapture.usi.capture.component

import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * The definition of one component of an item, identified by [T].
 */
interface ScanComponentDefinition<T> {
    val identifier: T
    var location: Quadrilateral?
    var optional: Boolean
}
