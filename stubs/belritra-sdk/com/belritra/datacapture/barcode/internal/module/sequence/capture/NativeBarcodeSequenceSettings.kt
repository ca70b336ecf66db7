// Stand-in for the belritra barcode engine's sequence settings (JNI proxy; no engine setting is set by the code).
package com.belritra.datacapture.barcode.internal.module.sequence.capture

class NativeBarcodeSequenceSettings
