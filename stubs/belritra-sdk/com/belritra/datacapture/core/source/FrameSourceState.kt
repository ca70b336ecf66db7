// Stand-in for the belritra barcode SDK's frame source states.
package com.belritra.datacapture.core.source

enum class FrameSourceState {
    ON,
    OFF,
}
