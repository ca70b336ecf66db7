package com.belritra.datacapture.usi.capture.data

import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier
import java.util.UUID

/**
 * The `TextIdentifier` represents a text component in a label definition.
 *
 * A new [ScanComponentIdentifier] instance will be created by default.
 */
data class TextIdentifier(internal val identifier: ScanComponentIdentifier) {
  /**
   * A fresh random UUID per no-argument call gives each default text component its own identifier.
   */
  constructor() : this(ScanComponentIdentifier(UUID.randomUUID().toString()))
}
