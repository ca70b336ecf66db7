package com.belritra.datacapture.barcode.internal.module.ui.augmentations.overlay

import android.view.View
import com.belritra.datacapture.barcode.internal.module.ui.augmentations.highlights.Highlight
import kotlin.reflect.KClass

/** Views of removed highlights kept for reuse by highlights of the same class. */
interface ViewPool {
    fun getView(type: KClass<out Highlight>): View?
    fun putView(type: KClass<out Highlight>, view: View)
    fun clear()
}

/** Keeps up to [capacity] views per highlight class. */
class ViewPoolImpl(private val capacity: Int) : ViewPool {
    private val views = mutableMapOf<KClass<out Highlight>, ArrayDeque<View>>()

    @Synchronized
    override fun getView(type: KClass<out Highlight>): View? = views[type]?.removeLastOrNull()

    @Synchronized
    override fun putView(type: KClass<out Highlight>, view: View) {
        val pool = views.getOrPut(type) { ArrayDeque() }
        if (pool.size < capacity) pool.addLast(view)
    }

    @Synchronized
    override fun clear() {
        views.clear()
    }
}
