/*
 * Wraps a native sequenced tracked tray in a holder and forwards each property to it on every
 * read.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.data

import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray
import com.belritra.datacapture.core.common.geometry.Point

internal class SequencedTrackedTray constructor(
    impl: NativeSequencedTrackedTray
) {

    private val holder = SequencedTrackedTrayHolder(impl)

    val impl: NativeSequencedTrackedTray
        get() = holder.impl

    /**
     * direction, locationMidpoints and point throw NullPointerException when the native value is
     * null, while orderOnShelf is read directly.
     */
    val direction: Point
        get() = impl.direction!!

    val locationMidpoints: ArrayList<Point>
        get() = impl.locationMidpoints!!

    val orderOnShelf: Int
        get() = impl.orderOnShelf

    val point: Point
        get() = impl.point!!
}
