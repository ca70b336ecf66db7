/*
 * Supplies a padding value: 12 passed through pxFromDp, computed anew on each call.
 */
package com.belritra.datacapture.barcode.internal.module.ui.popover

import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

object DefaultPaddingProvider : () -> Int {

    override fun invoke(): Int = 12.pxFromDp()
}
