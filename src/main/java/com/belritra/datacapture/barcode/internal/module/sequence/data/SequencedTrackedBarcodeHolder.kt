/*
 * Holds a native sequenced tracked barcode in impl for internal code to use.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.data

import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode

internal class SequencedTrackedBarcodeHolder(val impl: NativeSequencedTrackedBarcode)
