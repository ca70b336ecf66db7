package com.belritra.datacapture.barcode.internal.sdk.ui

/** Generic hook through which a host sets keyed internal properties of a view. */
interface InternalPropertyManager {
    fun _setProperty(key: String, value: Any)
}
