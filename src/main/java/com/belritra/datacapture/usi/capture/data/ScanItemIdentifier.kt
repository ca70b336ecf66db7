/*
 * Wraps a native scan item identifier, which the no-argument constructor fills with a random UUID
 * string.
 */
package com.belritra.datacapture.usi.capture.data

import com.belritra.datacapture.usi.internal.module.capture.NativeScanItemIdentifier
import java.util.UUID

data class ScanItemIdentifier(val identifier: NativeScanItemIdentifier) {
  constructor() : this(NativeScanItemIdentifier(UUID.randomUUID().toString()))

  /**
   * Returns a new native instance built from the wrapped data.
   */
  internal fun toNative(): NativeScanItemIdentifier {
    return NativeScanItemIdentifier(identifier.data)
  }
}
