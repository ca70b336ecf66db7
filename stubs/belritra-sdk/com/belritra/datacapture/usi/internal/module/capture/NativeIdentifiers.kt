// Stand-in for the belritra barcode engine's unified-scanner identifiers (JNI proxies; compared by value).
package com.belritra.datacapture.usi.internal.module.capture

data class NativeScannedItemIdentifier(val data: String)

data class NativeScanItemIdentifier(val data: String)

data class NativeScannedComponentIdentifier(val data: String)
