package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.Annotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/** A highlight or annotation with the view that shows it; [isVisible] while it is on screen. */
sealed class Augmentation {
    var isVisible: Boolean = false

    class HighlightAugmentation(val highlight: Highlight, val view: View) : Augmentation()

    class AnnotationAugmentation(val annotation: Annotation, val view: View) : Augmentation()
}

/** Asks the owner for an item's highlight; it answers through the callback, with null for none. */
typealias HighlightRequestor = (AugmentedItem, (Highlight?) -> Unit) -> Unit

/** Asks the owner for an item's annotation; it answers through the callback, with null for none. */
typealias AnnotationRequestor = (AugmentedItem, (Annotation?) -> Unit) -> Unit

/** Maps an item's location into overlay coordinates; null when it cannot (the view is gone). */
typealias QuadrilateralMapper = (Quadrilateral) -> Quadrilateral?

/** An item's [AugmentedItem.identifier]. */
typealias TrackingIdentifier = String

internal typealias HighlightAugmentationCallback = (Augmentation.HighlightAugmentation?) -> Unit

internal typealias AnnotationAugmentationCallback = (Augmentation.AnnotationAugmentation?) -> Unit

/** What the store asks for an item's augmentations through. */
internal interface AugmentationDataProvider

interface AugmentationManager {
    val augmentationOverlay: AugmentationOverlay
    fun clear()
    fun start()
    fun stop()
    fun getHighlight(identifier: TrackingIdentifier): Highlight?
    fun setTrackedItems(trackedItems: List<AugmentedItem>)
}
