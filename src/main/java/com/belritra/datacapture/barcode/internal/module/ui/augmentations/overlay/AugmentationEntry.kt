package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.core.common.geometry.Quadrilateral

/**
 * Contains data about the augmentation, including the locations of the augmentation and
 * the respective augmentation classes.
 *
 * The tracked item can be replaced after creating the class, therefore a mutable
 * property is used to store it.
 */
internal class AugmentationEntry(
    /** Location ignoring license restrictions. */
    val locationIgnoringLicense: Quadrilateral,
    /** Location taking license restrictions into account. */
    val locationConsideringLicense: Quadrilateral,
    var track: AugmentedItem,
    val highlight: Augmentation.HighlightAugmentation?,
    val annotation: Augmentation.AnnotationAugmentation?,
) {

    /**
     * A visible annotation is placed at the location that ignores license restrictions. A hidden
     * or absent annotation falls back to the license-restricted location.
     */
    val annotationLocation: Quadrilateral
        get() = if (annotation?.isVisible == true) {
            locationIgnoringLicense
        } else {
            locationConsideringLicense
        }

    /**
     * Same rule as annotationLocation, but keyed on the highlight's visibility.
     */
    val highlightLocation: Quadrilateral
        get() = if (highlight?.isVisible == true) {
            locationIgnoringLicense
        } else {
            locationConsideringLicense
        }
}
