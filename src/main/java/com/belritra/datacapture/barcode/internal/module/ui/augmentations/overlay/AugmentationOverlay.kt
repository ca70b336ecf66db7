package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.core.ui.overlay.DataCaptureOverlay

/**
 * The layer over the preview that holds highlight and annotation views. Taps on a highlight or an
 * annotation go to their handlers (the store wires the views); a tap on the background goes to
 * [overlayTapHandler].
 */
class AugmentationOverlay internal constructor(
    context: Context,
    val highlightTapHandler: (AugmentedItem, Augmentation.HighlightAugmentation) -> Unit,
    val annotationTapHandler: (AugmentedItem, Augmentation.AnnotationAugmentation) -> Unit,
    private val overlayTapHandler: () -> Boolean,
) : FrameLayout(context), DataCaptureOverlay {

    init {
        clipChildren = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> true
        MotionEvent.ACTION_UP -> overlayTapHandler()
        else -> false
    }
}
