/*
 * Holds a native sequenced tracked tray in impl for internal code to use.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.data

import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray

internal class SequencedTrackedTrayHolder(val impl: NativeSequencedTrackedTray)
