package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.content.Context
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.core.internal.sdk.common.async.MainThreadHelper
import kotlin.concurrent.read

/**
 * Creates and handles the logic for displaying augmentation objects for scanned barcodes.
 * To show augmentations, the tracked items need to be updated through [setTrackedItems].
 *
 * @param context The context used to create the [AugmentationOverlay] subview.
 * @param annotationRequestor Will be called when an [Augmentation.AnnotationAugmentation] is
 * shown to determine what kind of annotation to show.
 * @param quadrilateralMapper Converts the quadrilateral of a tracked item into the final display location.
 */
class DefaultAugmentationManager internal constructor(
    context: Context,
    highlightRequestor: HighlightRequestor,
    annotationRequestor: AnnotationRequestor,
    quadrilateralMapper: QuadrilateralMapper,
    val onHighlightTap: (AugmentedItem, Augmentation.HighlightAugmentation) -> Unit,
    val onAnnotationOrElementTap: (AugmentedItem, Augmentation.AnnotationAugmentation) -> Unit,
    val highlightViewPool: ViewPool,
    val annotationViewPool: ViewPool
) : AugmentationManager {

    /**
     * The tap handlers get this manager while it is still being constructed. They only read
     * augmentationStore once a tap arrives.
     */
    override val augmentationOverlay = AugmentationOverlay(
        context,
        HighlightTapHandler(this),
        AnnotationTapHandler(this),
        OverlayTapHandler(this)
    )
    /**
     * This must be declared after augmentationOverlay, because the store receives that overlay and
     * property initializers run in declaration order.
     */
    val augmentationStore = AugmentationStore(
        dataFactory = AugmentationDataFactory(
            highlightRequestor = highlightRequestor,
            annotationRequestor = annotationRequestor,
            quadrilateralMapper = quadrilateralMapper,
            highlightViewPool = highlightViewPool,
            annotationViewPool = annotationViewPool
        ),
        augmentationOverlay = augmentationOverlay,
        mainThreadHelper = MainThreadHelper.default(),
        highlightViewPool = highlightViewPool,
        annotationViewPool = annotationViewPool,
    )

    override fun clear() {
        // The store is cleared first, then both pools.
        augmentationStore.clear()
        highlightViewPool.clear()
        annotationViewPool.clear()
    }

    // region hide / show

    override fun start() {
        // This only sets the store's enabled flag. Tracked entries are not touched here.
        augmentationStore.enabled.set(true)
    }

    override fun stop() {
        augmentationStore.enabled.set(false)
    }

    // endregion

    // region Augmentation query

    /**
     * Returns currently displayed [Highlight] for tracked barcode.
     * Returns null if the identifier is invalid or the barcode is not tracked anymore.
     */
    override fun getHighlight(identifier: TrackingIdentifier): Highlight? {
        // The read lock guards the lookup. An unknown identifier or an entry without a highlight
        // yields null.
        return augmentationStore.lock.read {
            augmentationStore.augmentations[identifier]?.highlight?.highlight
        }
    }

    // endregion

    /**
     * Updates the [AugmentedItem]s to display their augmentations.
     */
    override fun setTrackedItems(trackedItems: List<AugmentedItem>) {
        augmentationStore.trackItems(trackedItems = trackedItems)
    }

    /** Asks again for every tracked item's highlight and annotation. */
    fun updateAugmentations() = augmentationStore.refresh()
}
