package com.belritra.datacapture.usi.data

/**
 * A preset of barcode rules. The code names no value; a definition without one has none (null).
 */
enum class ScanComponentBarcodePreset
