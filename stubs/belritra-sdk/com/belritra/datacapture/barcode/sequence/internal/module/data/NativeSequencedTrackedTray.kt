// Stand-in for the belritra barcode engine's tracked tray (shelf row) of a sequence (JNI proxy): plain data.
package com.belritra.datacapture.barcode.sequence.internal.module.data

import com.belritra.datacapture.core.common.geometry.Point

data class NativeSequencedTrackedTray(
    val direction: Point?,
    val locationMidpoints: ArrayList<Point>?,
    val orderOnShelf: Int,
    val point: Point?,
)
