// Stand-in for the belritra barcode engine's scanned component (JNI proxy): plain data. Java, as the
// engine's proxies are: the kind-specific parts are null for the other kinds.
package com.belritra.datacapture.usi.internal.module.capture;

import com.belritra.datacapture.core.common.geometry.Quadrilateral;
import com.belritra.datacapture.usi.data.ScannedComponentType;
import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier;

public final class NativeScannedComponent {
    private final NativeScannedComponentIdentifier identifier;
    private final ScanComponentIdentifier definitionIdentifier;
    private final Quadrilateral location;
    private final ScannedComponentType type;
    private final NativeScannedBarcode barcode;
    private final NativeScannedText text;
    /** The data of a kind that is neither barcode nor text; null for those two. */
    private final Object other;

    public NativeScannedComponent(NativeScannedComponentIdentifier identifier,
            ScanComponentIdentifier definitionIdentifier, Quadrilateral location,
            ScannedComponentType type, NativeScannedBarcode barcode, NativeScannedText text,
            Object other) {
        this.identifier = identifier;
        this.definitionIdentifier = definitionIdentifier;
        this.location = location;
        this.type = type;
        this.barcode = barcode;
        this.text = text;
        this.other = other;
    }

    public NativeScannedComponentIdentifier getIdentifier() { return identifier; }
    public ScanComponentIdentifier getDefinitionIdentifier() { return definitionIdentifier; }
    public Quadrilateral getLocation() { return location; }
    public ScannedComponentType getType() { return type; }
    public NativeScannedBarcode getBarcode() { return barcode; }
    public NativeScannedText getText() { return text; }
}
