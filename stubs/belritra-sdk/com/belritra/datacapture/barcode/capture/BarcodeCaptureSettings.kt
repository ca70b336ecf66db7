// Stand-in for the belritra barcode SDK's classic capture settings.
package com.belritra.datacapture.barcode.capture

import com.belritra.datacapture.barcode.data.Symbology

class BarcodeCaptureSettings {

    /** The symbologies the engine looks for; none until enabled. */
    internal val enabledSymbologies: Set<Symbology>
        get() = enabled

    private val enabled = mutableSetOf<Symbology>()

    fun enableSymbologies(symbologies: Set<Symbology>) {
        enabled.addAll(symbologies)
    }
}
