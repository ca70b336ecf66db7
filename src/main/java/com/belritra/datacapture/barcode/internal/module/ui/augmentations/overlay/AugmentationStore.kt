/*
 * Holds one AugmentationEntry per item identifier behind a read-write lock. Every change is split
 * into locked bookkeeping and a main-thread view step posted through mainThreadHelper. New items,
 * and all items on refresh, go to request(). Its requestors answer later into put(), which merges
 * the answer into the entry and attaches the views. Known items get a freshly mapped entry and are
 * laid out, and vanished items pass through pendingRemovals. trackItems does nothing while enabled
 * is false.
 */
package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.os.SystemClock
import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.AugmentedItem
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.AnnotationTrigger
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.annotations.PopoverAnnotation
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.BindableHighlight
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.ViewReusingHighlight
import com.belritra.datacapture.core.common.geometry.Quadrilateral
import com.belritra.datacapture.core.internal.sdk.common.async.MainThreadHelper
import com.belritra.datacapture.core.internal.sdk.common.geometry.getCenter
import com.belritra.datacapture.core.internal.sdk.extensions.removeFromSuperview
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * The augmentations of the tracked items, keyed by item identifier. Each [trackItems] call (any
 * thread) asks the owner for the augmentations of new items, moves those of known items, and
 * takes away those of items that are gone: at once, or after the highlight's dismiss delay during
 * which they are hidden and come back if the item does. View work runs on the main thread.
 */
class AugmentationStore internal constructor(
    internal val dataFactory: AugmentationDataFactory,
    private val augmentationOverlay: AugmentationOverlay,
    val mainThreadHelper: MainThreadHelper,
    private val highlightViewPool: ViewPool,
    private val annotationViewPool: ViewPool,
) {
    /**
     * Guards both maps. View calls stay outside the write lock, and the main thread only takes
     * short read locks.
     */
    val lock = ReentrantReadWriteLock()
    internal val augmentations = mutableMapOf<String, AugmentationEntry>()
    /**
     * Vanished items whose highlight has a dismiss delay, with their removal deadline and whether
     * their annotation was on screen.
     */
    private val pendingRemovals = mutableMapOf<String, PendingRemovalData>()
    val enabled = AtomicBoolean(false)

    val augmentationCount: Int
        get() = lock.read { augmentations.size }

    internal fun snapshotAugmentations(): List<AugmentationEntry> = lock.read { augmentations.values.toList() }

    /**
     * Both maps are emptied under the lock before detaching, so a trackItems running alongside
     * finds no entries to move.
     */
    fun clear() {
        val entries = lock.write {
            pendingRemovals.clear()
            augmentations.values.toList().also { augmentations.clear() }
        }
        mainThreadHelper.runOnMainThread { entries.forEach(::detach) }
    }

    fun trackItems(trackedItems: List<AugmentedItem>) {
        if (!enabled.get()) return
        val now = SystemClock.uptimeMillis()
        val ids = trackedItems.mapTo(HashSet()) { it.identifier }
        val removed = mutableListOf<AugmentationEntry>()
        val hidden = mutableListOf<AugmentationEntry>()
        val returned = mutableListOf<PendingRemovalData>()
        val newItems = mutableListOf<AugmentedItem>()
        // Looping over a copy lets entries be removed from augmentations during the loop.
        val moved = lock.write {
            for ((id, entry) in augmentations.toList()) {
                if (id in ids) continue
                val pending = pendingRemovals[id]
                val delay = (entry.highlight?.highlight as? BindableHighlight)?.dismissDelay
                // An item missing for the first time with a 0.5 s delay gets a deadline of now+500
                // and is hidden. Later calls before that deadline leave it alone, and the first
                // call at or after it removes the entry. Without a delay, the entry is removed on
                // the first miss. Removal happens only on a later trackItems call.
                if (pending == null && delay != null) {
                    val annotationShowing = entry.annotation?.isVisible == true
                    pendingRemovals[id] = PendingRemovalData(now + (delay * 1000).toLong(), annotationShowing, entry)
                    hidden += entry
                } else if (pending == null || now >= pending.removeAtTimestamp) {
                    pendingRemovals.remove(id)
                    augmentations.remove(id)
                    removed += entry
                }
            }
            // Known items get a fresh entry with newly mapped locations. Unknown items are
            // collected so they can be requested after the lock is released.
            trackedItems.mapNotNull { item ->
                val entry = augmentations[item.identifier]
                if (entry == null) {
                    newItems += item
                    null
                } else {
                    // A returning item brings its annotation back only if the annotation was
                    // showing when the item vanished.
                    pendingRemovals.remove(item.identifier)?.let { returned += it }
                    located(item, entry.highlight, entry.annotation).also { augmentations[item.identifier] = it }
                }
            }
        }
        // Entries are shown before any layout runs, because layout skips highlights whose
        // isVisible is false.
        mainThreadHelper.runOnMainThread {
            removed.forEach(::detach)
            hidden.forEach(::hide)
            returned.forEach { show(it.entry, it.wasAnnotationShowing) }
            moved.forEach(::layout)
        }
        // Requests start after the lock is released; each answer reaches put, which takes the
        // write lock itself.
        newItems.forEach(::request)
    }

    /** Asks again for every item's augmentations, e.g. after a state change that restyles them. */
    fun refresh() {
        val entries = lock.write {
            pendingRemovals.clear()
            augmentations.values.toList().also { augmentations.clear() }
        }
        mainThreadHelper.runOnMainThread { entries.forEach(::detach) }
        // Asks again using each entry's stored track, the item as it was last seen.
        entries.forEach { request(it.track) }
    }

    internal fun presentAnnotation(
        annotation: Augmentation.AnnotationAugmentation,
        highlight: Augmentation.HighlightAugmentation?,
        entry: AugmentationEntry,
    ) {
        // Adds the view only if it has no parent, since a view that already has a parent cannot be
        // added again.
        if (annotation.view.parent == null) augmentationOverlay.addView(annotation.view)
        annotation.isVisible = true
        // The highlight is raised first, so the annotation ends up above it.
        highlight?.view?.bringToFront()
        annotation.view.bringToFront()
        // Prefers the stored entry, which holds the latest locations, and falls back to the passed
        // one once the item is gone.
        layout(lock.read { augmentations[entry.track.identifier] } ?: entry)
    }

    fun removeAnnotation(annotation: Augmentation.AnnotationAugmentation, highlight: Augmentation.HighlightAugmentation?) {
        annotation.view.removeFromSuperview()
        annotation.isVisible = false
        // Finds the entry that owns this highlight by identity and lays it out again. hide passes
        // null, so nothing is laid out again from there.
        highlight?.let { h -> snapshotAugmentations().firstOrNull { it.highlight === h }?.let(::layout) }
    }

    private fun request(item: AugmentedItem) {
        // The two answers arrive independently. If the highlight comes first the entry holds
        // (highlight, null), and the later annotation answer makes it (highlight, annotation).
        dataFactory.highlightRequestor(
            item,
            HighlightAugmentationMapper({ put(item, it, null) }, dataFactory),
        )
        dataFactory.annotationRequestor(item, AnnotationAugmentationMapper { put(item, null, it) })
    }

    /** Adds a requested augmentation to the item's entry (creating it) and shows it. */
    private fun put(
        item: AugmentedItem,
        highlight: Augmentation.HighlightAugmentation?,
        annotation: Augmentation.AnnotationAugmentation?,
    ) {
        val entry = lock.write {
            val old = augmentations[item.identifier]
            // A null argument keeps the value the entry already had.
            located(item, highlight ?: old?.highlight, annotation ?: old?.annotation)
                .also { augmentations[item.identifier] = it }
        }
        mainThreadHelper.runOnMainThread {
            highlight?.let { attachHighlight(item.identifier, it) }
            annotation?.let { attachAnnotation(item.identifier, it) }
            // Reads the entry again, because a trackItems call may have replaced it between
            // posting and running.
            layout(lock.read { augmentations[item.identifier] } ?: entry)
        }
    }

    private fun located(
        item: AugmentedItem,
        highlight: Augmentation.HighlightAugmentation?,
        annotation: Augmentation.AnnotationAugmentation?,
    ): AugmentationEntry {
        val mapper = dataFactory.quadrilateralMapper
        // If the mapper returns null, the unmapped item location is used instead.
        return AugmentationEntry(
            locationIgnoringLicense = mapper(item.highlightQuadrilateral) ?: item.highlightQuadrilateral,
            locationConsideringLicense = mapper(item.quadrilateral) ?: item.quadrilateral,
            track = item,
            highlight = highlight,
            annotation = annotation,
        )
    }

    private fun currentTrack(identifier: String, fallback: () -> AugmentedItem?): AugmentedItem? =
        lock.read { augmentations[identifier]?.track } ?: fallback()

    private fun attachHighlight(identifier: String, highlight: Augmentation.HighlightAugmentation) {
        val view = highlight.view
        view.setOnClickListener {
            // The item is looked up at tap time, so the handler gets its latest track, and a tap
            // after the entry is gone does nothing.
            currentTrack(identifier) { null }?.let { augmentationOverlay.highlightTapHandler(it, highlight) }
        }
        (highlight.highlight as? BindableHighlight)?.bindView(view)
        if (view.parent == null) augmentationOverlay.addView(view)
        view.visibility = View.VISIBLE
        highlight.isVisible = true
    }

    private fun attachAnnotation(identifier: String, annotation: Augmentation.AnnotationAugmentation) {
        val tap = {
            currentTrack(identifier) { null }?.let { augmentationOverlay.annotationTapHandler(it, annotation) }
            Unit
        }
        annotation.view.setOnClickListener { tap() }
        (annotation.annotation as? PopoverAnnotation)?.setCallback {
            currentTrack(identifier) { null }?.let {
                // The popover's callback posts the tap as an AnnotationTapTask on the main thread
                // instead of calling the handler directly.
                mainThreadHelper.runOnMainThread(AnnotationTapTask(augmentationOverlay, it, annotation))
            }
        }
        // A popover measures itself once attached; place it again when its size is known.
        annotation.view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            lock.read { augmentations[identifier] }?.takeIf { annotation.isVisible }?.let(::layoutAnnotation)
        }
        // BARCODE_SCAN annotations show as soon as they arrive; other triggers wait for
        // presentAnnotation.
        if (annotation.annotation.annotationTrigger == AnnotationTrigger.BARCODE_SCAN) {
            if (annotation.view.parent == null) augmentationOverlay.addView(annotation.view)
            annotation.isVisible = true
        }
    }

    private fun layout(entry: AugmentationEntry) {
        // Hidden highlights are not moved.
        entry.highlight?.takeIf { it.isVisible }?.let { highlight ->
            val location = entry.highlightLocation
            val h = highlight.highlight
            if (h is BindableHighlight) {
                h.update(highlight.view, location)
            } else {
                val centre = location.getCenter()
                highlight.view.x = centre.x - highlight.view.width / 2f
                highlight.view.y = centre.y - highlight.view.height / 2f
            }
        }
        if (entry.annotation?.isVisible == true) layoutAnnotation(entry)
    }

    private fun layoutAnnotation(entry: AugmentationEntry) {
        val annotation = entry.annotation ?: return
        val overlayLocation: Quadrilateral = entry.annotationLocation
        annotation.annotation.update(entry.track.quadrilateral, overlayLocation, annotation.view)
    }

    private fun hide(entry: AugmentationEntry) {
        entry.highlight?.let {
            it.view.visibility = View.INVISIBLE
            it.isVisible = false
        }
        // The annotation view is taken off screen, but the entry keeps it so show can present it
        // again.
        entry.annotation?.let { removeAnnotation(it, null) }
    }

    private fun show(entry: AugmentationEntry, withAnnotation: Boolean) {
        entry.highlight?.let {
            it.view.visibility = View.VISIBLE
            it.isVisible = true
        }
        val annotation = entry.annotation
        if (withAnnotation && annotation != null) presentAnnotation(annotation, entry.highlight, entry)
    }

    private fun detach(entry: AugmentationEntry) {
        entry.highlight?.let { highlight ->
            highlight.view.removeFromSuperview()
            highlight.isVisible = false
            // Only views of ViewReusingHighlight go back to the pool, keyed by the highlight's
            // class; other views are just removed.
            if (highlight.highlight is ViewReusingHighlight) {
                highlightViewPool.putView(highlight.highlight::class, highlight.view)
            }
        }
        entry.annotation?.let {
            it.view.removeFromSuperview()
            it.isVisible = false
        }
    }
}
