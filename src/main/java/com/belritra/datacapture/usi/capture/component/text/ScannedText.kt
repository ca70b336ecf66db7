/*
 * Holds one read text with its identifiers and location, and turns it into the native component
 * record.
 */
package com.belritra.datacapture.usi.capture.component.text

import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.usi.capture.component.ScannedComponent
import com.belritra.datacapture.usi.capture.data.ScannedComponentIdentifier
import com.belritra.datacapture.usi.capture.data.TextIdentifier
import com.belritra.datacapture.usi.data.ScannedComponentType
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedComponent
import com.belritra.datacapture.usi.internal.module.capture.NativeScannedText

/**
 * A text read for a [TextDefinition]. The constructor is internal, as for ScannedBarcode.
 */
class ScannedText internal constructor(
    override val identifier: ScannedComponentIdentifier,
    override val definitionIdentifier: TextIdentifier,
    override val location: Quadrilateral,
    val text: String
) : ScannedComponent<TextIdentifier> {

    /**
     * JvmSynthetic hides this from Java callers. The record takes the raw identifier values, type
     * TEXT and the text wrapped in NativeScannedText, with null in the other two slots.
     */
    @JvmSynthetic
    internal fun toNative(): NativeScannedComponent = NativeScannedComponent(
        identifier.identifier,
        definitionIdentifier.identifier,
        location,
        ScannedComponentType.TEXT,
        null,
        NativeScannedText(text),
        null
    )
}
