package com.belritra.datacapture.usi.internal.module.data

/**
 * Identifies a component definition. Compared by value, so an identifier rebuilt from the engine's
 * data equals the one the caller holds.
 */
data class ScanComponentIdentifier(val data: String)
