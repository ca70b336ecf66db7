// Stand-in for the belritra barcode engine's sequence session (JNI proxy): one frame's trays and barcodes.
package com.belritra.datacapture.barcode.internal.module.sequence.capture

import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedBarcode
import com.belritra.datacapture.barcode.sequence.internal.module.data.NativeSequencedTrackedTray

class NativeBarcodeSequenceSession(
    val trays: List<NativeSequencedTrackedTray>,
    val barcodes: List<NativeSequencedTrackedBarcode>,
)
