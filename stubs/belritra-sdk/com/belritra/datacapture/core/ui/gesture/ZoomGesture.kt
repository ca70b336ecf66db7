// Stand-in for the belritra barcode SDK's zoom gesture type (the preview's pinch-to-zoom; none here).
package com.belritra.datacapture.core.ui.gesture

interface ZoomGesture
