// Stand-in for the belritra barcode engine's component definition (JNI proxy): plain data. Java, as
// the engine's proxies are: location and the kind-specific parts may be null.
package com.belritra.datacapture.usi.internal.module.capture;

import com.belritra.datacapture.usi.internal.module.data.ScanComponentIdentifier;
import com.belritra.datacapture.usi.internal.module.data.ScanComponentType;
import java.util.ArrayList;

public final class NativeScanComponentDefinition {
    private final ScanComponentIdentifier identifier;
    private final int numberOfMandatoryInstances;
    private final String hiddenProperties;
    private final ArrayList<String> patterns;
    private final NativeScanComponentLocation location;
    private final ArrayList<String> dataTypePatterns;
    private final ScanComponentType type;
    private final NativeScanComponentBarcodeDefinition barcode;
    private final NativeScanComponentTextDefinition text;

    public NativeScanComponentDefinition(ScanComponentIdentifier identifier,
            int numberOfMandatoryInstances, String hiddenProperties, ArrayList<String> patterns,
            NativeScanComponentLocation location, ArrayList<String> dataTypePatterns,
            ScanComponentType type, NativeScanComponentBarcodeDefinition barcode,
            NativeScanComponentTextDefinition text) {
        this.identifier = identifier;
        this.numberOfMandatoryInstances = numberOfMandatoryInstances;
        this.hiddenProperties = hiddenProperties;
        this.patterns = patterns;
        this.location = location;
        this.dataTypePatterns = dataTypePatterns;
        this.type = type;
        this.barcode = barcode;
        this.text = text;
    }

    public ScanComponentIdentifier getIdentifier() { return identifier; }
    public int getNumberOfMandatoryInstances() { return numberOfMandatoryInstances; }
    public String getHiddenProperties() { return hiddenProperties; }
    public ArrayList<String> getPatterns() { return patterns; }
    public NativeScanComponentLocation getLocation() { return location; }
    public ArrayList<String> getDataTypePatterns() { return dataTypePatterns; }
    public ScanComponentType getType() { return type; }
    public NativeScanComponentBarcodeDefinition getBarcode() { return barcode; }
    public NativeScanComponentTextDefinition getText() { return text; }
}
