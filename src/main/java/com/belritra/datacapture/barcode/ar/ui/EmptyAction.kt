/*
 * A no-argument callback whose invocation has no effect at all.
 */
package com.belritra.datacapture.barcode.ar.ui

object EmptyAction : Function0<Unit> {
    override fun invoke() {
        // Do nothing
    }
}
