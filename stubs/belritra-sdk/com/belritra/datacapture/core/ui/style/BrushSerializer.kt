// Stand-in for the belritra barcode SDK's brush serializer.
package com.belritra.datacapture.core.ui.style

import org.json.JSONObject

object BrushSerializer {
    /** A JSON object with the brush's colours (ARGB ints) and stroke width. */
    fun toJson(brush: Brush): String = JSONObject().apply {
        put("fillColor", brush.fillColor)
        put("strokeColor", brush.strokeColor)
        put("strokeWidth", brush.strokeWidth.toDouble())
    }.toString()
}
