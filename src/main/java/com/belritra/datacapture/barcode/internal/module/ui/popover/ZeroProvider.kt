/*
 * Supplies a constant zero wherever a () -> Int provider is expected.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

object ZeroProvider : () -> Int {

    override fun invoke(): Int = 0
}
