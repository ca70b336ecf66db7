// Stand-in for the belritra barcode SDK's collection helper (native calls take ArrayLists).
package com.belritra.datacapture.core.internal.sdk.extensions

fun <T> Collection<T>.toArrayList(): ArrayList<T> = ArrayList(this)
