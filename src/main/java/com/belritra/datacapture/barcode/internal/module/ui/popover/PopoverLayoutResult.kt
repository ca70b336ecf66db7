/*
 * Result of one popover layout: orientation, x and y position, and an off-screen flag.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

internal class PopoverLayoutResult(
    val orientation: Orientation,
    val x: Int,
    val y: Int,
    val outOfBounds: Boolean,
)
