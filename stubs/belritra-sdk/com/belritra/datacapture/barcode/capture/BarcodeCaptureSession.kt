// Stand-in for the belritra barcode SDK's classic capture session (plain data of one frame).
package com.belritra.datacapture.barcode.capture

import com.belritra.datacapture.barcode.data.Barcode

class BarcodeCaptureSession(val newlyRecognizedBarcode: Barcode?)
