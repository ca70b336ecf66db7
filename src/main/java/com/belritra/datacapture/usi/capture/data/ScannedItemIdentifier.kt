/*
 * Wraps a native scanned item identifier, which the no-argument constructor fills with a random
 * UUID string.
 */
package com.belritra.datacapture.usi.capture.data

import com.belritra.datacapture.usi.internal.module.capture.NativeScannedItemIdentifier
import java.util.UUID

data class ScannedItemIdentifier constructor(val identifier: NativeScannedItemIdentifier) {
  constructor() : this(NativeScannedItemIdentifier(UUID.randomUUID().toString()))

  /**
   * Returns a new native instance built from the wrapped identifier's data.
   */
  internal fun toNative(): NativeScannedItemIdentifier {
    return NativeScannedItemIdentifier(identifier.data)
  }
}
