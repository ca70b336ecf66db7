// Stand-in for the belritra barcode SDK's brush: how a highlight is filled and stroked.
package com.belritra.datacapture.core.ui.style

data class Brush(val fillColor: Int, val strokeColor: Int, val strokeWidth: Float)
