/*
 * Wraps a native scanned component identifier, which the no-argument constructor fills with a
 * random UUID string.
 */
package com.belritra.datacapture.usi.capture.data

import com.belritra.datacapture.usi.internal.module.capture.NativeScannedComponentIdentifier
import java.util.UUID

data class ScannedComponentIdentifier(val identifier: NativeScannedComponentIdentifier) {
  constructor() : this(NativeScannedComponentIdentifier(UUID.randomUUID().toString()))

  /**
   * Returns a new native instance built from the wrapped identifier's data.
   */
  internal fun toNative(): NativeScannedComponentIdentifier {
    return NativeScannedComponentIdentifier(identifier.data)
  }
}
