/*
 * Shows a padded popover with one button per PopoverAnnotationButton and keeps it placed next to a
 * tracked barcode. createView builds the view tree and the PopoverViewHolder, and update later
 * reads that holder, so createView must run first; otherwise the lateinit holder throws. Button
 * changes, selection changes and anchor changes only set dirty flags. The next update then
 * re-applies orientation, selection and button settings, and repositions the view inside its
 * FrameLayout parent.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnchor
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverListener
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverAnnotationButton
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.popover.PopoverViewHolder
import com.belritra.datacapture.barcode.internal.module.ui.popover.Orientation
import com.belritra.datacapture.barcode.internal.module.ui.popover.PopoverView
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.common.geometry.Size2
import com.belritra.datacapture.core.internal.sdk.common.geometry.orderVerticesByPosition
import kotlin.properties.Delegates

internal class PopoverAnnotation internal constructor(
    private val context: Context,
    val tag: Any?,
    private val buttons: List<PopoverAnnotationButton>,
    private val contentDescription: String?
) : Annotation {

    /**
     * Assigned only in createView; update reads it to reach the PopoverView and its positioner.
     */
    private lateinit var viewHolder: PopoverViewHolder

    // Marks the button settings for refresh on the next update
    private val invalidator: () -> Unit = { buttonsDirty = true }

    private var popoverListener: PopoverListener? = null

    private var callback: (() -> Unit)? = null

    // Any anchor change makes the next update re-apply the orientation
    var anchor: PopoverAnchor by Delegates.observable(AnnotationDefaults.anchor) { _, _, _ ->
        anchorDirty = true
    }

    override var annotationTrigger: AnnotationTrigger = AnnotationDefaults.popoverTrigger

    private var selected = false

    /**
     * Lets each button mark buttonsDirty when its values change, so update rebuilds and re-applies
     * the button settings.
     */
    init {
        buttons.forEach { button ->
            button.invalidator = invalidator
        }
    }

    override fun createView(): View {
        return FrameLayout(context).apply {
            // The padding is converted to pixels once per process through the shared lazy and
            // applied on all four sides.
            val padding = paddingLazy.value
            setPadding(padding, padding, padding, padding)
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

            contentDescription = resources.getString(
                R.string.sc_barcode_ar_annotation_popover_content_description,
                this@PopoverAnnotation.contentDescription
            )

            addView(
                PopoverView(context).apply {
                    id = R.id.sc_ar_linear_popover_view
                    layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

                    bodyClickListener = BodyClickListener(this@PopoverAnnotation)

                    // The local copy shadows the view's own selected property, so the new view
                    // starts from the annotation's current selection.
                    val selected = this@PopoverAnnotation.selected
                    if (this.selected != selected) {
                        this.selected = selected
                        this.refresh()
                    }

                    visibility = View.VISIBLE

                    // The index i ties each item view to its button; update later uses the same
                    // index to look up itemViews.
                    buttons.forEachIndexed { i, button ->
                        addButton(
                            button.createSettings(i, selected, context),
                            ButtonClickListener(
                                this@PopoverAnnotation,
                                button,
                                i
                            )
                        )

                        setButtonEnabled(i, true)
                    }

                    viewHolder = PopoverViewHolder(this)
                    // LEFT and RIGHT give a horizontal layout, TOP and BOTTOM a vertical one;
                    // update repeats this mapping when the anchor changes.
                    orientation = when (this@PopoverAnnotation.anchor) {
                        PopoverAnchor.LEFT,
                        PopoverAnchor.RIGHT -> Orientation.HORIZONTAL
                        PopoverAnchor.TOP,
                        PopoverAnchor.BOTTOM -> Orientation.VERTICAL
                    }
                }
            )
        }
    }

    override fun update(
        itemLocation: Quadrilateral,
        overlayLocation: Quadrilateral?,
        view: View
    ) {
        // The orientation is recomputed only after an anchor change, not on every frame.
        if (anchorDirty) {
            anchorDirty = false

            (viewHolder.view as PopoverView).orientation = when (anchor) {
                PopoverAnchor.LEFT, PopoverAnchor.RIGHT -> Orientation.HORIZONTAL
                PopoverAnchor.TOP, PopoverAnchor.BOTTOM -> Orientation.VERTICAL
            }
        }

        // When the overlay location is present it is used in place of the item location; either
        // way the vertices are ordered by position first.
        val barcodeLocation =
            overlayLocation?.orderVerticesByPosition() ?: itemLocation.orderVerticesByPosition()

        // Placement needs an attached, laid-out view, because its width and height become the
        // holder size. A 0×0 view is skipped until a later update.
        if (view.parent != null && view.width > 0 && view.height > 0) {
            viewHolder.also { holder ->
                val popoverView = holder.view as PopoverView
                if (popoverView.selected != selected) {
                    popoverView.selected = selected
                    popoverView.refresh()
                }

                holder.anchor = anchor
                holder.barcodeLocation = barcodeLocation
                holder.size = Size2(view.width.toFloat(), view.height.toFloat())
                // This expects the parent to be a FrameLayout; any other parent makes the cast
                // throw.
                holder.viewPositioner.position(view, view.parent as FrameLayout)
            }
        }

        // Updates if values of buttons are changed
        if (buttonsDirty) {
            buttonsDirty = false

            // Settings are rebuilt for every button with the current selection, then matched to
            // item views by index; a null item view is skipped.
            buttons.mapIndexed { index, button ->
                button.createSettings(index, selected, context)
            }.forEach { settings ->
                viewHolder.also { holder ->
                    with((holder.view as PopoverView).itemViews[settings.index]) {
                        this?.applySettings(settings)
                    }
                }
            }
        }
    }

    fun getPopoverListener() = popoverListener

    fun setPopoverListener(popoverListener: PopoverListener?) {
        this.popoverListener = popoverListener
    }

    /**
     * Marking the buttons dirty rebuilds their settings with the new selection on the next update,
     * where the popover's own flag is also synced.
     */
    fun setSelected(selected: Boolean) {
        this.selected = selected
        invalidator.invoke()
    }

    fun getCallback() = callback

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun isSelected() = selected

    companion object {
        /**
         * This lives in the companion, so every PopoverAnnotation shares one lazily computed pixel
         * padding.
         */
        private val paddingLazy = AnnotationDefaults.STANDARD_PADDING.pxLazy
    }

    private var anchorDirty = false
    private var buttonsDirty = false
}
