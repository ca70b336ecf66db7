package com.belritra.datacapture.usi.capture.data

import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier
import java.util.UUID

/**
 * The `BarcodeIdentifier` represents a barcode component in a label definition.
 *
 * A new [ScanComponentIdentifier] instance will be created by default.
 */
data class BarcodeIdentifier internal constructor(internal val identifier: ScanComponentIdentifier) {
  /**
   * Each no-argument call draws a fresh random UUID, so default identifiers differ from each
   * other.
   */
  constructor() : this(ScanComponentIdentifier(UUID.randomUUID().toString()))
}
