/*
 * Drives the on-screen controls of the barcode sequence view from the native capture state: a
 * button column beside the shutter, a rotation prompt and an initial guidance overlay. attachViews
 * places the views and wires their click actions. setNativeState and onShelfSequencedModuleUpdated
 * then feed in the state and the current shelf module, and both end in updateButtonVisibility,
 * which shows the redo, next and view-list buttons only while paused with shelf data. Several text
 * properties keep no value of their own and read or write the child views directly.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.extensions.isSupportedDevice
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.InitialGuidanceView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.RotationPrompt
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.RotationPromptView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.SequenceButtonsView
import com.belritra.datacapture.barcode.internal.module.ui.dialog.DialogProvider
import com.belritra.datacapture.barcode.internal.module.ui.dialog.DialogProviderImpl
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.DataCaptureViewHolder
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.ViewPositionerLayoutParams
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewSettings
import com.belritra.datacapture.core.internal.sdk.extensions.removeFromSuperview

internal class BarcodeSequenceViewPresenterImpl(
    private val context: Context,
    private val settings: BarcodeSequenceViewSettings,
    internal val barcodeSequence: BarcodeSequence
) : BarcodeSequenceViewPresenter {

    /**
     * The last sequenced shelf module, cleared when capture starts or stops, so the action buttons
     * hide until a new module arrives.
     */
    internal var shelfModule: SequencedShelfModule? = null
    /**
     * The last state passed to setNativeState, read by updateButtonVisibility; while null it
     * counts as not paused.
     */
    private var nativeState: NativeBarcodeSequenceState? = null

    override var rotateDeviceToCaptureText = BarcodeSequenceViewDefaults.defaultRotateDeviceToCaptureText
    override var pointShelfToCaptureText = BarcodeSequenceViewDefaults.defaultPointShelfToCaptureText
    override var redoDialogTitle = BarcodeSequenceViewDefaults.defaultRedoDialogTitle
    override var redoDialogMessage = BarcodeSequenceViewDefaults.defaultRedoDialogMessage
    /**
     * This text, the view-list text and the redo control text are stored on the button layout
     * itself, so reads return what that view currently holds.
     */
    override var nextButtonText: String
        set(value) {
            buttonLayout.nextButtonText = value
        }
        get() = buttonLayout.nextButtonText
    override var redoButtonText = BarcodeSequenceViewDefaults.defaultRedoButtonText
    override var cancelButtonText = BarcodeSequenceViewDefaults.defaultCancelButtonText
    override var viewListButtonText: String
        set(value) {
            buttonLayout.viewListButtonText = value
        }
        get() = buttonLayout.viewListButtonText

    // Label of the redo button in the button layout, not of the redo dialog
    override var redoControlButtonText: String
        set(value) {
            buttonLayout.redoButtonText = value
        }
        get() = buttonLayout.redoButtonText

    override var shouldShowViewListButton = BarcodeSequenceViewDefaults.defaultShouldShowViewListButton
    override var shouldShowNextButton = BarcodeSequenceViewDefaults.defaultShouldShowNextButton
    override var shouldShowRedoButton = BarcodeSequenceViewDefaults.defaultShouldShowRedoButton

    /**
     * The title, instruction and dismiss texts live on the guidance overlay rather than on this
     * presenter.
     */
    override var titleText: String
        set(value) {
            shelfGuidanceView.titleText = value
        }
        get() = shelfGuidanceView.titleText

    override var instructionText: String
        set(value) {
            shelfGuidanceView.descriptionText = value
        }
        get() = shelfGuidanceView.descriptionText

    override var dismissButtonText: String
        set(value) {

            shelfGuidanceView.buttonText = value
        }
        get() = shelfGuidanceView.buttonText

    internal val buttonLayout: SequenceButtonsView = SequenceButtonsView(context, null, 0)
    private val shelfGuidanceView: InitialGuidanceView = InitialGuidanceView(context).apply {
        // Dismissing the guidance runs EmitFeedbackAction with this presenter; detachGuidanceView
        // removes this listener again.
        onDismissListener = EmitFeedbackAction(this@BarcodeSequenceViewPresenterImpl)
    }
    internal val dialogProvider: DialogProvider = DialogProviderImpl(context)
    private val rotationPrompt: RotationPrompt = RotationPromptView(context)
    internal var listener: SequenceActionListener? = null

    fun attachViews(
        container: ViewGroup,
        dataCaptureViewHolder: DataCaptureViewHolder
    ) {
        // The button column goes into the capture view holder, to the right of the shutter button,
        // at full height and only as wide as its content.
        dataCaptureViewHolder.addView(
            buttonLayout,
            ViewPositionerLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .apply { rightOf = R.id.sc_shutter_button }
        )
        // The guidance is added after the prompt, so it is drawn above it when both are visible.
        container.addView(rotationPrompt)
        container.addView(shelfGuidanceView)

        bindListeners()

        // This only switches the guidance on; with the setting off, the view keeps whatever
        // visibility it already had.
        if (settings.shouldShowInitialGuidance) {
            shelfGuidanceView.visibility = View.VISIBLE
        }
    }

    override fun setNativeState(state: NativeBarcodeSequenceState) {
        this.nativeState = state

        // The prompt text follows the pause reason: an orientation problem uses
        // rotateDeviceToCaptureText, and not facing the shelf uses pointShelfToCaptureText.
        when (state) {
            // Only this branch sets isEnabled, turning all four buttons back on.
            NativeBarcodeSequenceState.INITIALIZED -> {
                rotationPrompt.hide()
                buttonLayout.setShutterActive(false)
                buttonLayout.shutterButton.isEnabled = true
                buttonLayout.nextButton.isEnabled = true
                buttonLayout.redoButton.isEnabled = true
                buttonLayout.viewListButton.isEnabled = true
            }
            // Starting drops the previous shelf module, so the badge falls to 0 and the action
            // buttons hide.
            NativeBarcodeSequenceState.STARTED -> {
                shelfModule = null
                rotationPrompt.hide()
                buttonLayout.setShutterActive(true)
            }
            NativeBarcodeSequenceState.STOPPED -> {
                shelfModule = null
            }

            NativeBarcodeSequenceState.PAUSED -> {
                buttonLayout.setShutterActive(false)
            }

            // An inactivity pause shows no prompt. It is also not counted as paused by
            // updateButtonVisibility, so the action buttons stay hidden.
            NativeBarcodeSequenceState.PAUSED_DUE_TO_INACTIVITY -> {
                rotationPrompt.hide()
                buttonLayout.setShutterActive(false)
            }
            NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE -> {
                buttonLayout.setShutterActive(false)
                rotationPrompt.text = rotateDeviceToCaptureText
                rotationPrompt.show()
            }
            NativeBarcodeSequenceState.PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF -> {
                buttonLayout.setShutterActive(false)
                rotationPrompt.text = pointShelfToCaptureText
                rotationPrompt.show()
            }
            // The two initial problem states show the prompt but leave the shutter's active state
            // unchanged.
            NativeBarcodeSequenceState.INITIALIZED_WITH_WRONG_ORIENTATION -> {
                rotationPrompt.text = rotateDeviceToCaptureText
                rotationPrompt.show()
            }
            NativeBarcodeSequenceState.INITIALIZED_WITH_DEVICE_NOT_FACING_SHELF -> {
                rotationPrompt.text = pointShelfToCaptureText
                rotationPrompt.show()
            }
        }
        // This runs after every state, so button visibility always matches the new state together
        // with the current module.
        updateButtonVisibility()
    }

    /**
     * Rebinding also refreshes button visibility; the prompt is then shown only on devices that
     * are not supported.
     */
    override fun showOrientationPrompt() {
        bindListeners()
        if (context.isSupportedDevice) {
            rotationPrompt.hide()
        } else {
            rotationPrompt.show()
        }

        // The guidance returns only on supported devices with the setting on and before any shelf
        // module exists.
        if (context.isSupportedDevice && settings.shouldShowInitialGuidance && shelfModule == null) {
            shelfGuidanceView.visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the listener stops the removed overlay from calling back into this presenter.
     */
    override fun detachGuidanceView() {
        shelfGuidanceView.onDismissListener = null
        shelfGuidanceView.removeFromSuperview()
    }

    override fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule?) {
        this@BarcodeSequenceViewPresenterImpl.shelfModule = shelfModule
        updateButtonVisibility()
    }

    private fun updateButtonVisibility() {
        // The badge counts trays: a module with 3 trays shows 3, and no module shows 0.
        val badgeCount = shelfModule?.trays?.size ?: 0

        buttonLayout.viewListButton.setCount(badgeCount)

        // PAUSED_DUE_TO_INACTIVITY, the non-paused states and a null state all give false here.
        val isPaused = when (nativeState) {
            NativeBarcodeSequenceState.PAUSED,
            NativeBarcodeSequenceState.PAUSED_DUE_TO_ORIENTATION_CHANGE,
            NativeBarcodeSequenceState.PAUSED_DUE_TO_DEVICE_NOT_FACING_SHELF -> true
            else -> false
        }

        // For example, PAUSED with a module and shouldShowRedoButton true shows redo. The same
        // state after STOPPED has cleared the module hides all three buttons, whatever the flags
        // say.
        val isPausedWithShelfData = isPaused && (shelfModule != null)

        buttonLayout.redoButton.visibility = if (isPausedWithShelfData && shouldShowRedoButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        buttonLayout.nextButton.visibility = if (isPausedWithShelfData && shouldShowNextButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
        buttonLayout.viewListButton.visibility = if (isPausedWithShelfData && shouldShowViewListButton) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * The whole column is hidden on unsupported devices. Each call builds new click actions that
     * replace the earlier ones rather than adding to them.
     */
    private fun bindListeners() {
        buttonLayout.apply {
            visibility = if (context.isSupportedDevice) View.VISIBLE else View.GONE
            updateButtonVisibility()

            onShutterClick = ToggleSequenceAction(this@BarcodeSequenceViewPresenterImpl)
            onNextClick = NextButtonAction(this@BarcodeSequenceViewPresenterImpl)
            onRedoClick = ShowDialogAction(this@BarcodeSequenceViewPresenterImpl)
            onViewListClick = ViewListButtonAction(this@BarcodeSequenceViewPresenterImpl)
        }
    }

    private companion object {

        private val lazyInstance = lazy { ExclamationIconFactory.create() }

        private object ExclamationIconFactory {

            fun create(): Int = 0
        }
    }
}
