// Stand-in for the belritra barcode engine's native colour and brush values (JNI proxies).
package com.belritra.datacapture.core.internal.sdk

class NativeColor(val argb: Int)

class NativeBrush(val fill: NativeColor, val stroke: NativeColor, val strokeWidth: Float)
