/*
 * Defines a prompt view that can be shown, hidden and given new text, and one implementation that
 * centres a single padded TextView in a FrameLayout.
 */
package com.belritra.datacapture.barcode.internal.module.sequence.ui.components

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.belritra.datacapture.barcode.sequence.ui.BarcodeSequenceViewDefaults
import com.belritra.datacapture.core.internal.sdk.utils.pxFromDp

/** A centred message asking the user to hold the device differently. */
internal abstract class RotationPrompt(context: Context) : FrameLayout(context) {
    abstract var text: String
    abstract fun show()
    abstract fun hide()
}

/** White text on a dim card in the middle of the view; hidden until shown. */
internal class RotationPromptView(context: Context) : RotationPrompt(context) {
    private val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        val padding = 16.pxFromDp(context)
        setPadding(padding, padding, padding, padding)
        // An alpha byte of 0xB3 on black gives a card about 70% opaque.
        setBackgroundColor(0xB3000000.toInt())
    }

    override var text: String
        get() = textView.text.toString()
        set(value) {
            textView.text = value
        }

    init {
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Starts with the default rotate text, so it has a message before anything sets one.
        text = BarcodeSequenceViewDefaults.defaultRotateDeviceToCaptureText
        // Starts as GONE, so it takes no layout space until show() is called.
        visibility = View.GONE
    }

    override fun show() {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.GONE
    }
}
