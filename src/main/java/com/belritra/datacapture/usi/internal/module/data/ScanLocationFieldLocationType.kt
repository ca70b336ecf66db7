package com.belritra.datacapture.usi.internal.module.data

/**
 * How a component's location is given to the engine.
 */
enum class ScanLocationFieldLocationType {
    FROM_RECT,
}
