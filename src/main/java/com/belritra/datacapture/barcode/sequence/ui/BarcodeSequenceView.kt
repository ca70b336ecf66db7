/*
 * Hosts the barcode sequence capture screen: a camera preview in an aspect-ratio holder, with tray
 * indicator and augmentation overlays on top, and it forwards mode events to uiListener.
 * sequenceListener turns each session's trays and barcodes into items for the augmentation
 * manager. State and shelf events are posted to the main thread, where they update nativeState,
 * colours and handlers before uiListener is called. The augmentation manager calls back into
 * requestHighlight, requestAnnotation and onHighlightTap, which read nativeState. onResume
 * registers the listener, sets the mode and activates it; onPause undoes this and restores the
 * saved IMU setting.
 */
package com.belritra.datacapture.barcode.sequence.ui

import android.content.res.Configuration
import android.graphics.Color
import android.util.Rational
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.internal.module.extensions.isLandscape
import com.belritra.datacapture.barcode.internal.module.sequence.BarcodeSequenceFeedbackEmitter
import com.belritra.datacapture.barcode.internal.module.sequence.capture.BarcodeSequenceListenerInternal
import com.belritra.datacapture.barcode.internal.module.sequence.capture.NativeBarcodeSequenceState
import com.belritra.datacapture.barcode.internal.module.sequence.ui.BarcodeSequenceTorchControlPresenter
import com.belritra.datacapture.barcode.internal.module.sequence.ui.BarcodeSequenceViewPresenter
import com.belritra.datacapture.barcode.internal.module.sequence.ui.BarcodeSequenceViewPresenterImpl
import com.belritra.datacapture.barcode.internal.module.sequence.ui.NativeBarcodeSequenceView
import com.belritra.datacapture.barcode.internal.module.sequence.ui.SequenceActionListener
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.BarcodeItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.HighlightFactory
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.SequencedTrackedItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations.TrayItem
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.TrayIndicator
import com.belritra.datacapture.barcode.internal.module.sequence.ui.components.TrayIndicatorUpdate
import com.belritra.datacapture.barcode.internal.module.shared.ImuHelper
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.Annotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.AnnotationTrigger
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.AugmentationManagerFactory
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.DefaultAugmentationManager
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay.QuadrilateralMapper
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.barcode.internal.module.ui.viewpositioner.DataCaptureViewHolder
import com.belritra.datacapture.barcode.internal.sdk.ui.InternalPropertyManager
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequence
import com.belritra.datacapture.barcode.sequence.capture.BarcodeSequenceSession
import com.belritra.datacapture.barcode.sequence.data.SequencedShelfModule
import com.belritra.datacapture.core.capture.DataCaptureContext
import com.belritra.datacapture.core.common.geometry.Anchor
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.data.FrameData
import com.belritra.datacapture.core.internal.sdk.extensions.runOnMainThread
import com.belritra.datacapture.core.source.Camera
import com.belritra.datacapture.core.source.CameraSettings
import com.belritra.datacapture.core.ui.DataCaptureView
import com.belritra.datacapture.core.ui.icon.BelritraIconBuilder
import com.belritra.datacapture.core.ui.icon.BelritraIconType
import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay
import java.lang.ref.WeakReference

/**
 * Construction adds this view to parentView at full size and makes the default camera the
 * context's frame source. The sequence sends no session updates here until onResume adds
 * sequenceListener and sets the mode.
 */
class BarcodeSequenceView @JvmOverloads constructor(
    parentView: ViewGroup,
    internal val barcodeSequence: BarcodeSequence,
    private val dataCaptureContext: DataCaptureContext,
    private val settings: BarcodeSequenceViewSettings,
    cameraSettings: CameraSettings? = null
) : FrameLayout(parentView.context) {
    /**
     * Native view that stores most text and visibility values; most getters below read from it,
     * and their setters also mirror the value into presenter.
     */
    private val impl: NativeBarcodeSequenceView

    /**
     * Receives next, view-list, shelf-captured and state-change events; while it is null those
     * events are dropped.
     */
    var uiListener: BarcodeSequenceViewUIListener? = null

    /**
     * Last state applied by SequenceStateChangeTask, and null until the first state change. It is
     * read per frame in onSessionUpdated and in requestHighlight and requestAnnotation, where
     * PAUSED switches to the paused colour and suppresses popovers.
     */
    internal var nativeState: NativeBarcodeSequenceState? = null

    internal val dataCaptureView: DataCaptureView
    internal val trayIndicator: TrayIndicator
    /**
     * Built from impl, which holds the torch flag and position, and dataCaptureView, which shows
     * the control.
     */
    internal val torchControlPresenter: BarcodeSequenceTorchControlPresenter
    private val imuHelper: ImuHelper

    private val removeBarcodeButtonTextProperty: RemoveBarcodeButtonTextProperty
    private val addBarcodeButtonTextProperty: AddBarcodeButtonTextProperty

    /**
     * Owns the tracked items and their augmentations; onResume starts it, onPause stops it and
     * onDestroy clears it.
     */
    internal val augmentationManager: DefaultAugmentationManager

    internal val presenter: BarcodeSequenceViewPresenter

    /**
     * Fixes the preview's aspect ratio: 16:9 at construction and in landscape, 9:16 in portrait.
     */
    internal val viewPositioner: DataCaptureViewHolder

    internal fun getImpl(): NativeBarcodeSequenceView {
        return impl
    }

    /**
     * Registered with the sequence only between onResume and onPause; onPause can remove it
     * because it is this same instance.
     */
    private val sequenceListener = object : BarcodeSequenceListenerInternal {
        override fun onSessionUpdated(
            barcodeSequence: BarcodeSequence,
            session: BarcodeSequenceSession,
            data: FrameData
        ) {
            // We have to update the tracked items in the augmentation manager, which handles both
            // tray items and barcodes

            val trays = session.trackedTrays.flatMap { tray ->
                tray.locationMidpoints.mapIndexed { index, point -> TrayItem(tray, index, point) }
            }
            val barcodes = session.sequencedTrackedBarcodes.values.map { BarcodeItem(it) }
            // Trays come first, one TrayItem per location midpoint, followed by one BarcodeItem
            // per sequenced barcode. For example, two trays with 3 midpoints each plus 4 barcodes
            // give 10 items.
            val items = trays + barcodes

            // The whole list is handed over on the listener's thread; only the tray indicator
            // update below is posted to the main thread.
            augmentationManager.setTrackedItems(items)

            // Uses the same rule as SequenceStateChangeTask, so the per-frame update does not
            // undo the paused colour.
            val color = if (nativeState == NativeBarcodeSequenceState.PAUSED) {
                BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor
            } else {
                trayIndicator.settings.trayIndicatorLineColor
            }

            // Carries this frame's trays and chosen colour, so the indicator redraws with them on
            // the main thread.
            val trayIndicatorUpdate = TrayIndicatorUpdate(trayIndicator, color, session.trackedTrays)

            trayIndicator.runOnMainThread(trayIndicatorUpdate)
        }

        // Observation start and stop need no UI work in this view.
        override fun onObservationStarted(barcodeSequence: BarcodeSequence) {
        }

        override fun onObservationStopped(barcodeSequence: BarcodeSequence) {
        }

        // ShelfModuleUpdateTask runs the shelf handler on the main thread and then tells
        // uiListener about the capture.
        override fun onShelfSequencedModuleUpdated(shelfModule: SequencedShelfModule) {
            this@BarcodeSequenceView.runOnMainThread(ShelfModuleUpdateTask(shelfModule))
        }

        // Posted rather than applied directly, so nativeState and the UI are changed only on the
        // main thread.
        override fun onBarcodeSequenceStateChanged(
            barcodeSequence: BarcodeSequence,
            state: NativeBarcodeSequenceState
        ) {
            this@BarcodeSequenceView.runOnMainThread(
                SequenceStateChangeTask(state, barcodeSequence)
            )
        }
    }

    /**
     * Lets internal code add or remove overlays on dataCaptureView by key. A key other than the
     * two constants, or a value that is not a DataCaptureOverlay, is ignored.
     */
    private val internalPropertyManager: InternalPropertyManager = object : InternalPropertyManager {
        override fun _setProperty(key: String, value: Any) {
            if (key == PROPERTY_AUGMENTATION_ADD_OVERLAY_INTERNAL && value is DataCaptureOverlay) {
                dataCaptureView.addOverlay(value)
            } else if (key == PROPERTY_AUGMENTATION_REMOVE_OVERLAY_INTERNAL && value is DataCaptureOverlay) {
                dataCaptureView.removeOverlay(value)
            }
        }
    }

    init {
        // A null cameraSettings falls back to the sequence mode's recommended camera settings.
        val actualCameraSettings = cameraSettings ?: BarcodeSequence.createRecommendedCameraSettings()
        val camera = Camera.getDefaultCamera(actualCameraSettings)

        // dataCaptureView and impl must exist before the augmentation manager and
        // torchControlPresenter below, which take them as arguments.
        this.dataCaptureView = DataCaptureView.newInstance(parentView.context, dataCaptureContext)
        // The presenter gets its views later through attachViews, once this view has been added to
        // parentView.
        this.presenter = BarcodeSequenceViewPresenterImpl(parentView.context, settings, barcodeSequence)

        this.impl = NativeBarcodeSequenceView.create()
        this.imuHelper = ImuHelper(dataCaptureContext)
        this.trayIndicator = TrayIndicator(parentView.context, barcodeSequence, settings)

        // Each callback is given this view, or dataCaptureView for the quadrilateral mapper, so
        // the manager's highlight, annotation and tap requests come back to methods of this class.
        this.augmentationManager = AugmentationManagerFactory.createAugmentationManager(
            parentView.context,
            RequestHighlightCallback(this),
            RequestAnnotationCallback(this),
            DataCaptureViewCallback(dataCaptureView),
            HighlightTapCallback(this),
            AnnotationFeedbackCallback(this),
        )

        this.torchControlPresenter = BarcodeSequenceTorchControlPresenter(impl, dataCaptureView)
        this.removeBarcodeButtonTextProperty = RemoveBarcodeButtonTextProperty(impl)
        this.addBarcodeButtonTextProperty = AddBarcodeButtonTextProperty(impl)

        // Starts at 16:9; onConfigurationChanged later switches between 16:9 and 9:16.
        this.viewPositioner = DataCaptureViewHolder(parentView.context, null, 0)
        viewPositioner.aspectRatio = AR_LANDSCAPE_16_9
        viewPositioner.requestLayout()

        this.setBackgroundColor(Color.BLACK)
        this.dataCaptureContext.setFrameSource(camera)

        // Replaces any emitter already on the sequence, using the sound and haptic flags from the
        // view settings.
        barcodeSequence.feedbackEmitter = BarcodeSequenceFeedbackEmitter(
            barcodeSequence,
            settings.soundEnabled,
            settings.hapticEnabled
        )

        // Possibly remove the data capture view from the previous parent view
        (dataCaptureView.parent as? ViewGroup)?.removeView(dataCaptureView)

        // Add this view to its new parent
        parentView.addView(this, MATCH_PARENT, MATCH_PARENT)

        // The preview sits inside the ratio holder, which fills this view; where the fixed ratio
        // leaves space, the black background set above shows.
        viewPositioner.addView(dataCaptureView, MATCH_PARENT, MATCH_PARENT)
        this.addView(viewPositioner, MATCH_PARENT, MATCH_PARENT)

        (presenter as BarcodeSequenceViewPresenterImpl).listener = object : SequenceActionListener {
            // Next and view-list taps from the presenter reach uiListener with this view; the
            // shelf module may be null.
            override fun onNextButtonTapped(shelfModule: SequencedShelfModule?) {
                uiListener?.onNextButtonTapped(this@BarcodeSequenceView, shelfModule)
            }

            override fun onViewListButtonTapped(shelfModule: SequencedShelfModule?) {
                uiListener?.onViewListButtonTapped(this@BarcodeSequenceView, shelfModule)
            }
        }

        (presenter as BarcodeSequenceViewPresenterImpl).attachViews(this, viewPositioner)

        // Both overlays are added once here and stay on dataCaptureView for the view's lifetime;
        // neither onPause nor onDestroy removes them.
        dataCaptureView.addOverlay(trayIndicator)
        dataCaptureView.addOverlay(augmentationManager.augmentationOverlay)
        // Setting zoomGesture to null leaves the preview with no zoom gesture.
        dataCaptureView.zoomGesture = null

        // The torch control is first set from the native flag, then positioned, then attached.
        torchControlPresenter.updateTorchControl()
        torchControlPresenter.updateControlPositions()
        torchControlPresenter.attachControls()
    }

    /**
     * Answers synchronously: the highlight is built from the current nativeState, and the callback
     * receives whatever the factory returns, null included.
     */
    internal fun requestHighlight(callback: (Highlight?) -> Unit, item: SequencedTrackedItem) {
        callback(HighlightFactory.createHighlight(context, settings, item, nativeState))
    }

    // Barcodes get a popover to add them to or remove them from the sequence; nothing is shown while paused
    internal fun requestAnnotation(item: SequencedTrackedItem, callback: (Annotation?) -> Unit) {
        if (item is BarcodeItem && nativeState != NativeBarcodeSequenceState.PAUSED) {
            val removeText = removeBarcodeButtonText
            val addText = addBarcodeButtonText
            // A new listener per popover, holding this view so a button tap can reach
            // barcodeSequence.
            val popoverListener = AnnotationPopoverListener(this)
            // For example, a barcode with orderOnTray -1 gets one add button with a plus icon and
            // addBarcodeButtonText; an orderOnTray of 0 or more gets one remove button with a
            // delete icon and removeBarcodeButtonText. The texts are read now, so later text
            // changes affect only popovers built afterwards.
            val buttons = if (item.sequencedTrackedBarcode.orderOnTray < 0) {
                val icon = BelritraIconBuilder().withIcon(BelritraIconType.PLUS).withIconColor(Color.BLACK).build()
                val button = PopoverAnnotationButton(icon, addText)
                button.textColor = Color.BLACK
                button.updateAppearance()
                listOf(button)
            } else {
                val icon = BelritraIconBuilder().withIcon(BelritraIconType.DELETE).withIconColor(Color.BLACK).build()
                val button = PopoverAnnotationButton(icon, removeText)
                button.textColor = Color.BLACK
                button.updateAppearance()
                listOf(button)
            }
            val annotation = PopoverAnnotation(context, item, buttons, item.sequencedTrackedBarcode.barcode.data)
            // The popover opens when the barcode's highlight is tapped.
            annotation.annotationTrigger = AnnotationTrigger.HIGHLIGHT_TAP
            // A tap on the popover body is ignored by AnnotationPopoverListener; only the button
            // changes anything.
            annotation.setPopoverListener(popoverListener)
            callback(annotation)
        } else {
            callback(null)
        }
    }

    /**
     * Only barcode highlights give tap feedback; taps on tray items do nothing, and so does a null
     * emitter.
     */
    internal fun onHighlightTap(item: SequencedTrackedItem) {
        if (item is BarcodeItem) {
            barcodeSequence.feedbackEmitter?.emitTapFeedback()
        }
    }

    /**
     * Orientation is read from context.isLandscape rather than newConfig, so a null newConfig
     * changes nothing. Only in landscape, and only when the sequence's context differs from this
     * view's, is onResume called. The holder ratio is reset and the orientation prompt shown in
     * both orientations.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (this.context.isLandscape) {
            // Resume again if the sequence is no longer attached to this view's context
            if (barcodeSequence.barcodeSequenceInternal.dataCaptureContext != dataCaptureContext) {
                onResume()
            }
            viewPositioner.aspectRatio = AR_LANDSCAPE_16_9
            viewPositioner.requestLayout()
        } else {
            viewPositioner.aspectRatio = AR_PORTRAIT_9_16
            viewPositioner.requestLayout()
        }

        presenter.showOrientationPrompt()
    }

    /**
     * Deactivates the sequence and clears augmentations, but leaves the listener and mode in
     * place; onPause removes those.
     */
    fun onDestroy() {
        presenter.detachGuidanceView()
        barcodeSequence.barcodeSequenceInternal.deactivate()
        augmentationManager.clear()
    }

    /**
     * Reverses onResume: once the listener and mode are removed, no more session updates reach
     * this view, and augmentations stop. IMU use is switched off first, then set back to the value
     * onResume saved; with no saved value it stays off.
     */
    fun onPause() {
        barcodeSequence.barcodeSequenceInternal.deactivate()
        dataCaptureContext._setShouldUseImuData(false)
        barcodeSequence.feedbackEmitter?.setActive(false)
        barcodeSequence.removeInternalListener(sequenceListener)
        dataCaptureContext.removeCurrentMode()
        augmentationManager.stop()
        // Restore the IMU setting saved in onResume
        val imuEnabled = imuHelper.savedProperties["isImuEnabled"] as? Boolean
        if (imuEnabled != null) {
            imuHelper.dataCaptureContext._setShouldUseImuData(imuEnabled)
        }
    }

    /**
     * The current IMU setting is saved before IMU use is forced on. The listener is added and the
     * mode set before augmentations start and the sequence is activated.
     */
    fun onResume() {
        // Remember the IMU setting so onPause can restore it
        imuHelper.savedProperties["isImuEnabled"] = imuHelper.dataCaptureContext._impl().isImuEnabled()
        dataCaptureContext._setShouldUseImuData(true)
        barcodeSequence.feedbackEmitter?.activate()
        barcodeSequence.addInternalListener(sequenceListener)
        dataCaptureContext.setMode(barcodeSequence.barcodeSequenceInternal)
        augmentationManager.start()
        barcodeSequence.barcodeSequenceInternal.activate()
    }

    /**
     * Activates only; unlike onResume it neither re-adds the listener nor sets the mode.
     */
    fun reset() {
        // We only need to activate the sequence, if our original context is still available
        if (barcodeSequence.barcodeSequenceInternal.dataCaptureContext == dataCaptureContext) {
            barcodeSequence.barcodeSequenceInternal.activate()
        }
    }

    /**
     * Backed by a property object over impl rather than the presenter; the getter casts the stored
     * value to String and throws if it is anything else.
     */
    var addBarcodeButtonText: String
        get() = addBarcodeButtonTextProperty.get() as String
        set(value) = addBarcodeButtonTextProperty.set(value)

    /**
     * Like the other text and flag properties below, the setter writes the presenter first and
     * then impl, and the getter reads impl.
     */
    var initialGuidanceButtonText: String
        get() = impl.initialGuidanceButtonText
        set(initialGuidanceButtonText) {
            presenter.dismissButtonText = initialGuidanceButtonText
            impl.setInitialGuidanceButtonText(initialGuidanceButtonText)
        }

    var initialGuidanceDescriptionText: String
        get() = impl.initialGuidanceDescriptionText
        set(initialGuidanceDescriptionText) {
            presenter.instructionText = initialGuidanceDescriptionText
            impl.setInitialGuidanceDescriptionText(initialGuidanceDescriptionText)
        }

    var initialGuidanceTitleText: String
        get() = impl.initialGuidanceTitleText
        set(initialGuidanceTitleText) {
            presenter.titleText = initialGuidanceTitleText
            impl.setInitialGuidanceTitleText(initialGuidanceTitleText)
        }

    var nextButtonText: String
        get() = impl.nextShelfButtonLabel
        set(nextButtonText) {
            presenter.nextButtonText = nextButtonText
            impl.setNextShelfButtonLabel(nextButtonText)
        }

    /**
     * Unlike its neighbours, the getter reads the presenter, not impl.
     */
    var pointShelfToCaptureText: String
        get() = presenter.pointShelfToCaptureText
        set(pointShelfToCaptureText) {
            presenter.pointShelfToCaptureText = pointShelfToCaptureText
            impl.setPointShelfToCaptureText(pointShelfToCaptureText)
        }

    /**
     * The redo label goes to presenter.redoControlButtonText, while the redo dialog's accept text,
     * set below, goes to presenter.redoButtonText.
     */
    var redoButtonText: String
        get() = impl.redoShelfButtonLabel
        set(redoButtonText) {
            presenter.redoControlButtonText = redoButtonText
            impl.setRedoShelfButtonLabel(redoButtonText)
        }

    var redoShelfDialogAcceptButtonText: String
        get() = impl.redoShelfDialogAcceptButtonText
        set(redoShelfDialogAcceptButtonText) {
            presenter.redoButtonText = redoShelfDialogAcceptButtonText
            impl.setRedoShelfDialogAcceptButtonText(redoShelfDialogAcceptButtonText)
        }

    /**
     * The presenter names this text cancelButtonText.
     */
    var redoShelfDialogCancelButtonText: String
        get() = impl.redoShelfDialogCancelButtonText
        set(redoShelfDialogCancelButtonText) {
            presenter.cancelButtonText = redoShelfDialogCancelButtonText
            impl.setRedoShelfDialogCancelButtonText(redoShelfDialogCancelButtonText)
        }

    /**
     * The dialog description maps to presenter.redoDialogMessage, and the title below to
     * presenter.redoDialogTitle.
     */
    var redoShelfDialogDescriptionText: String
        get() = impl.redoShelfDialogDescriptionText
        set(redoShelfDialogDescriptionText) {
            presenter.redoDialogMessage = redoShelfDialogDescriptionText
            impl.setRedoShelfDialogDescriptionText(redoShelfDialogDescriptionText)
        }

    var redoShelfDialogTitleText: String
        get() = impl.redoShelfDialogTitleText
        set(redoShelfDialogTitleText) {
            presenter.redoDialogTitle = redoShelfDialogTitleText
            impl.setRedoShelfDialogTitleText(redoShelfDialogTitleText)
        }

    /**
     * Same backing as addBarcodeButtonText, and its getter casts the same way.
     */
    var removeBarcodeButtonText: String
        get() = removeBarcodeButtonTextProperty.get() as String
        set(value) = removeBarcodeButtonTextProperty.set(value)

    var rotateDeviceToCaptureText: String
        get() = impl.rotateDeviceToCaptureText
        set(rotateDeviceToCaptureText) {
            presenter.rotateDeviceToCaptureText = rotateDeviceToCaptureText
            impl.setRotateDeviceToCaptureText(rotateDeviceToCaptureText)
        }

    /**
     * The flag is written to the presenter first and then to impl.
     */
    var shouldShowNextButton: Boolean
        get() = impl.shouldShowNextButton
        set(shouldShowNextButton) {
            presenter.shouldShowNextButton = shouldShowNextButton
            impl.setShouldShowNextButton(shouldShowNextButton)
        }

    var shouldShowRedoButton: Boolean
        get() = impl.shouldShowRedoButton
        set(shouldShowRedoButton) {
            presenter.shouldShowRedoButton = shouldShowRedoButton
            impl.setShouldShowRedoButton(shouldShowRedoButton)
        }

    /**
     * The flag lives on torchControlPresenter.impl. updateTorchControl is called so the visible
     * control follows it.
     */
    var shouldShowTorchControl: Boolean
        get() = torchControlPresenter.impl.shouldShowTorchControl
        set(shouldShowTorchControl) {
            torchControlPresenter.impl.setShouldShowTorchControl(shouldShowTorchControl)
            torchControlPresenter.updateTorchControl()
        }

    var shouldShowViewListButton: Boolean
        get() = impl.shouldShowViewListButton
        set(shouldShowViewListButton) {
            presenter.shouldShowViewListButton = shouldShowViewListButton
            impl.setShouldShowViewListButton(shouldShowViewListButton)
        }

    /**
     * The setter goes through torchControlPresenter instead of writing its impl directly; the
     * getter reads that impl.
     */
    var torchControlPosition: Anchor
        get() = torchControlPresenter.impl.torchControlPosition
        set(value) {
            torchControlPresenter.setTorchControlPosition(value)
        }

    var viewListButtonText: String
        get() = impl.viewListButtonLabel
        set(viewListButtonText) {
            presenter.viewListButtonText = viewListButtonText
            impl.setViewListButtonLabel(viewListButtonText)
        }

    /**
     * Exposes the overlay add and remove manager above to internal callers.
     */
    val _internalPropertyManager: InternalPropertyManager
        get() = internalPropertyManager

    /**
     * Runs on the main thread; the handler updates this view before uiListener.onShelfCaptured is
     * called.
     */
    private inner class ShelfModuleUpdateTask(val shelfModule: SequencedShelfModule) : Runnable {
        override fun run() {
            ShelfModuleUpdateHandler(this@BarcodeSequenceView, shelfModule)
                .invoke(this@BarcodeSequenceView)
            uiListener?.onShelfCaptured(this@BarcodeSequenceView, shelfModule)
        }
    }

    private inner class SequenceStateChangeTask(
        private val state: NativeBarcodeSequenceState,
        val barcodeSequenceMode: BarcodeSequence
    ) : Runnable {
        /**
         * nativeState is set first, so the handler and every later highlight, annotation and frame
         * update see the new state. PAUSED sets the tray indicator to
         * incorrectAndPausedHighlightColor, and any other state sets the configured line colour.
         * uiListener receives the public state converted by fromInternalState.
         */
        override fun run() {
            // Keep the state updated
            this@BarcodeSequenceView.nativeState = state

            // Do Ui updates
            val colorToSet = if (state == NativeBarcodeSequenceState.PAUSED) {
                BarcodeSequenceViewDefaults.incorrectAndPausedHighlightColor
            } else {
                trayIndicator.settings.trayIndicatorLineColor
            }

            trayIndicator.setTrayIndicatorColor(colorToSet)

            // Feedback, restyled augmentations and the presenter's controls
            SequenceStateChangeHandler(this@BarcodeSequenceView, state, barcodeSequenceMode)
                .invoke(this@BarcodeSequenceView)

            // Forward the events to the GUI listener
            this@BarcodeSequenceView.uiListener?.onSequenceStateChanged(
                this@BarcodeSequenceView,
                barcodeSequenceMode,
                BarcodeSequenceState.fromInternalState(state)
            )
        }
    }

    /**
     * Holds dataCaptureView weakly, so the mapper does not keep the view alive; once the view is
     * collected, invoke returns null.
     */
    private class DataCaptureViewCallback(view: DataCaptureView) : QuadrilateralMapper {
        private val dataCaptureView = WeakReference(view)

        // The stand-in preview shows frames at view coordinates, so the mapping is the identity.
        override fun invoke(quadrilateral: Quadrilateral): Quadrilateral? {
            return dataCaptureView.get()?.let { quadrilateral }
        }
    }

    companion object {
        /**
         * Keys matched by internalPropertyManager._setProperty.
         */
        private const val PROPERTY_AUGMENTATION_ADD_OVERLAY_INTERNAL = "add_overlay"
        private const val PROPERTY_AUGMENTATION_REMOVE_OVERLAY_INTERNAL = "remove_overlay"

        /**
         * Ratios are width to height; 16:9 is about 1.78 and 9:16 about 0.56.
         */
        private val AR_LANDSCAPE_16_9: Rational = Rational(16, 9)
        private val AR_PORTRAIT_9_16: Rational = Rational(9, 16)
    }
}
