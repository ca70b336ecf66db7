package com.belritra.datacapture.usi.internal.module.data

/**
 * The kind of a component definition sent to the engine.
 */
enum class ScanComponentType {
    BARCODE,
    TEXT,
}
