/*
 * Builds the exit button for the given Context: each call returns a new IconButtonView with a
 * freshly generated view id, the exit content description string and the exit icon.
 */
package com.belritra.datacapture.barcode.internal.module.ui.exitbutton

import android.content.Context
import android.view.View
import com.belritra.datacapture.barcode.R
import com.belritra.datacapture.barcode.internal.module.ui.IconButtonView

internal class DefaultExitButtonFactory(private val context: Context) : ExitButtonFactory {

    override fun createButton(): IconButtonView =
        IconButtonView(context).apply {
            id = View.generateViewId()
            contentDescription = context.getString(R.string.sc_button_exit_contentDescription)
            setIcon(R.drawable.sc_ic_exit)
        }
}
