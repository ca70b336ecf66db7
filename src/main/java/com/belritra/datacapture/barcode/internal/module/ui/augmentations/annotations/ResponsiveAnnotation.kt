/*
 * Wraps an optional primary and secondary annotation in one ResponsiveAnnotationView. On each
 * update it passes that view the locations and the current state. A callback set here is also
 * pushed down to any child that is an InfoAnnotation. The threshold sits in the companion and is
 * shared by every instance.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations

import android.content.Context
import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.responsive.ResponsiveAnnotationView
import com.belritra.datacapture.core.common.geometry.Quadrilateral

class ResponsiveAnnotation internal constructor(
    private val context: Context,
    val tag: Any?,
    private val primaryAnnotation: Annotation?,
    private val secondaryAnnotation: Annotation?,
) : Annotation {

    private var callback: (() -> Unit)? = null

    override var annotationTrigger: AnnotationTrigger = AnnotationDefaults.trigger

    var state: ResponsiveState = ResponsiveState.UNKNOWN

    fun getCallback(): (() -> Unit)? = callback

    override fun createView(): View =
        ResponsiveAnnotationView(context, primaryAnnotation, secondaryAnnotation)

    override fun update(
        itemLocation: Quadrilateral,
        overlayLocation: Quadrilateral?,
        view: View,
    ) {
        // With the safe cast, a view of any other type is ignored rather than throwing.
        val responsiveView = view as? ResponsiveAnnotationView
        responsiveView?.update(itemLocation, overlayLocation, state)
    }

    /**
     * Only InfoAnnotation children receive the callback; null or other children are skipped, and
     * this annotation stores it in every case.
     */
    fun setCallback(callback: (() -> Unit)?) {
        val primary = primaryAnnotation
        if (primary is InfoAnnotation) {
            primary.setCallback(callback)
        }
        val secondary = secondaryAnnotation
        if (secondary is InfoAnnotation) {
            secondary.setCallback(callback)
        }
        this.callback = callback
    }

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * Shared by all instances and starts at 0.05; setThreshold changes it for every
         * ResponsiveAnnotation at once.
         */
        private var threshold: Float = 0.05f

        fun getThreshold(): Float = threshold

        fun setThreshold(threshold: Float) {
            this.threshold = threshold
        }
    }
}
