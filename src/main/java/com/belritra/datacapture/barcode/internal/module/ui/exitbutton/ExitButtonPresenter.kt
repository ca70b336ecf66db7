/*
 * Owns one exit button, adds it to a RelativeLayout parent and forwards its clicks to onExitClick.
 * attach must run before refreshPosition, because parent is set only there. refreshPosition
 * reapplies the ExitButtonPositioner rules after layout changes.
 */
package com.belritra.datacapture.barcode.internal.module.ui.exitbutton

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView
import com.belritra.datacapture.barcode.internal.module.ui.ViewStyle

internal class ExitButtonPresenter(
    factory: DefaultExitButtonFactory,
    private val positioner: ExitButtonPositioner,
) : ExitButtonWrapper {

    private val button: IconButtonView by lazy {
        factory.createButton().apply {
            // The callback is read at click time, so onExitClick may be set or replaced after the
            // button is created.
            setOnClickListener { onExitClick?.invoke() }
        }
    }

    private lateinit var parent: RelativeLayout
    override var onExitClick: (() -> Unit)? = null

    override fun attach(parent: ViewGroup, data: ExitButtonData) {
        this.parent = parent as RelativeLayout
        this.parent.addView(button)
        button.visibility = if (data.visible) View.VISIBLE else View.INVISIBLE
        button.setStyle(ViewStyle.LIGHT)
        refreshPosition()
    }

    override fun refreshPosition() {
        positioner.position(button, parent)
    }
}
