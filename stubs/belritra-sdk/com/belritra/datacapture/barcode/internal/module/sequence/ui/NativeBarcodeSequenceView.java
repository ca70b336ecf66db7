// Stand-in for the belritra barcode engine's sequence-view proxy (JNI): the view's texts and flags.
package com.belritra.datacapture.barcode.internal.module.sequence.ui;

import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults;
import com.belritra.datacapture.core.common.geometry.Anchor;

/** The engine's copy of what a BarcodeSequenceView shows; starts with the view's defaults. */
public class NativeBarcodeSequenceView {
    private String addBarcodeButtonText = "Add";
    private String removeBarcodeButtonText = "Remove";
    private String initialGuidanceButtonText = BarcodeSequenceViewDefaults.defaultInitialGuidanceButtonText;
    private String initialGuidanceDescriptionText = BarcodeSequenceViewDefaults.defaultInitialGuidanceDescriptionText;
    private String initialGuidanceTitleText = BarcodeSequenceViewDefaults.defaultInitialGuidanceTitleText;
    private String nextShelfButtonLabel = BarcodeSequenceViewDefaults.defaultNextButtonText;
    private String pointShelfToCaptureText = BarcodeSequenceViewDefaults.defaultPointShelfToCaptureText;
    private String redoShelfButtonLabel = BarcodeSequenceViewDefaults.defaultRedoButtonText;
    private String redoShelfDialogAcceptButtonText = BarcodeSequenceViewDefaults.defaultRedoButtonText;
    private String redoShelfDialogCancelButtonText = BarcodeSequenceViewDefaults.defaultCancelButtonText;
    private String redoShelfDialogDescriptionText = BarcodeSequenceViewDefaults.defaultRedoDialogMessage;
    private String redoShelfDialogTitleText = BarcodeSequenceViewDefaults.defaultRedoDialogTitle;
    private String rotateDeviceToCaptureText = BarcodeSequenceViewDefaults.defaultRotateDeviceToCaptureText;
    private String viewListButtonLabel = BarcodeSequenceViewDefaults.defaultViewListButtonText;
    private boolean shouldShowNextButton = BarcodeSequenceViewDefaults.defaultShouldShowNextButton;
    private boolean shouldShowRedoButton = BarcodeSequenceViewDefaults.defaultShouldShowRedoButton;
    private boolean shouldShowTorchControl = false;
    private boolean shouldShowViewListButton = BarcodeSequenceViewDefaults.defaultShouldShowViewListButton;
    private Anchor torchControlPosition = Anchor.TOP_LEFT;

    public static NativeBarcodeSequenceView create() {
        return new NativeBarcodeSequenceView();
    }

    public String getAddBarcodeButtonText() { return addBarcodeButtonText; }
    public void setAddBarcodeButtonText(String value) { addBarcodeButtonText = value; }
    public String getRemoveBarcodeButtonText() { return removeBarcodeButtonText; }
    public void setRemoveBarcodeButtonText(String value) { removeBarcodeButtonText = value; }
    public String getInitialGuidanceButtonText() { return initialGuidanceButtonText; }
    public void setInitialGuidanceButtonText(String value) { initialGuidanceButtonText = value; }
    public String getInitialGuidanceDescriptionText() { return initialGuidanceDescriptionText; }
    public void setInitialGuidanceDescriptionText(String value) { initialGuidanceDescriptionText = value; }
    public String getInitialGuidanceTitleText() { return initialGuidanceTitleText; }
    public void setInitialGuidanceTitleText(String value) { initialGuidanceTitleText = value; }
    public String getNextShelfButtonLabel() { return nextShelfButtonLabel; }
    public void setNextShelfButtonLabel(String value) { nextShelfButtonLabel = value; }
    public void setPointShelfToCaptureText(String value) { pointShelfToCaptureText = value; }
    public String getRedoShelfButtonLabel() { return redoShelfButtonLabel; }
    public void setRedoShelfButtonLabel(String value) { redoShelfButtonLabel = value; }
    public String getRedoShelfDialogAcceptButtonText() { return redoShelfDialogAcceptButtonText; }
    public void setRedoShelfDialogAcceptButtonText(String value) { redoShelfDialogAcceptButtonText = value; }
    public String getRedoShelfDialogCancelButtonText() { return redoShelfDialogCancelButtonText; }
    public void setRedoShelfDialogCancelButtonText(String value) { redoShelfDialogCancelButtonText = value; }
    public String getRedoShelfDialogDescriptionText() { return redoShelfDialogDescriptionText; }
    public void setRedoShelfDialogDescriptionText(String value) { redoShelfDialogDescriptionText = value; }
    public String getRedoShelfDialogTitleText() { return redoShelfDialogTitleText; }
    public void setRedoShelfDialogTitleText(String value) { redoShelfDialogTitleText = value; }
    public String getRotateDeviceToCaptureText() { return rotateDeviceToCaptureText; }
    public void setRotateDeviceToCaptureText(String value) { rotateDeviceToCaptureText = value; }
    public String getViewListButtonLabel() { return viewListButtonLabel; }
    public void setViewListButtonLabel(String value) { viewListButtonLabel = value; }
    public boolean getShouldShowNextButton() { return shouldShowNextButton; }
    public void setShouldShowNextButton(boolean value) { shouldShowNextButton = value; }
    public boolean getShouldShowRedoButton() { return shouldShowRedoButton; }
    public void setShouldShowRedoButton(boolean value) { shouldShowRedoButton = value; }
    public boolean getShouldShowTorchControl() { return shouldShowTorchControl; }
    public void setShouldShowTorchControl(boolean value) { shouldShowTorchControl = value; }
    public boolean getShouldShowViewListButton() { return shouldShowViewListButton; }
    public void setShouldShowViewListButton(boolean value) { shouldShowViewListButton = value; }
    public Anchor getTorchControlPosition() { return torchControlPosition; }
    public void setTorchControlPosition(Anchor value) { torchControlPosition = value; }
}
