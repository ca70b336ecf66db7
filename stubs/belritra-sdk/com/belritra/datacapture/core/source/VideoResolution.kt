// Stand-in for the belritra barcode SDK's camera resolutions.
package com.belritra.datacapture.core.source

enum class VideoResolution {
    AUTO,
    FULL_HD,
    QUAD_HD,
}
