// Stand-in for the belritra barcode engine's definition parts (JNI proxies): plain data.
package com.belritra.datacapture.usi.internal.module.capture

import com.belritra.datacapture.barcode.data.Symbology
import com.belritra.datacapture.core.common.geometry.Rect
import com.belritra.datacapture.usi.data.ScanComponentBarcodePreset
import com.belritra.datacapture.usi.data.ScanComponentTextSemanticType
import com.belritra.datacapture.usi.internal.module.data.ScanLocationFieldLocationType

class NativeScanComponentBarcodeDefinition(
    val symbologies: ArrayList<Symbology>,
    val preset: ScanComponentBarcodePreset?,
)

class NativeScanComponentTextDefinition(val textSemantics: ScanComponentTextSemanticType?)

class NativeScanComponentLocation(
    val locationType: ScanLocationFieldLocationType?,
    val rect: Rect?,
)
