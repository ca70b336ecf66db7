package com.belritra.datacapture.usi.data

/**
 * The kind of a scanned component.
 */
enum class ScannedComponentType {
    BARCODE,
    TEXT,
}
