// Stand-in for the belritra barcode SDK's conversions between public and native core types.
package com.belritra.datacapture.core.internal.sdk

import com.belritra.datacapture.core.ui.style.Brush

object CoreNativeTypeFactory {
    fun convert(color: NativeColor): Int = color.argb

    fun convert(color: Int): NativeColor = NativeColor(color)

    fun convert(brush: NativeBrush): Brush = Brush(brush.fill.argb, brush.stroke.argb, brush.strokeWidth)

    fun convert(brush: Brush): NativeBrush =
        NativeBrush(NativeColor(brush.fillColor), NativeColor(brush.strokeColor), brush.strokeWidth)
}
