package com.belritra.datacapture.barcode.internal.module.sequence.ui.augmentations

import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem

/** A tray marker or a barcode of the sequence view, as the augmentation store tracks it. */
internal sealed interface SequencedTrackedItem : AugmentedItem {
    val trackingKey: String
}
