// Stand-in for the belritra barcode engine's scanned item (JNI proxy): plain data.
package com.belritra.datacapture.usi.internal.module.capture

class NativeScannedItem(
    val identifier: NativeScannedItemIdentifier,
    val definitionIdentifier: NativeScanItemIdentifier?,
    val components: ArrayList<NativeScannedComponent>,
)
