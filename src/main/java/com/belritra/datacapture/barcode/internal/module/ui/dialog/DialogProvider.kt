/*
 * Shows a platform AlertDialog with a title, a message, an optional icon and two buttons, and
 * sends each button tap to its callback. The implementation keeps the Context it was built with
 * and uses it both for the builder and for the icon's drawable.
 */
package com.belritra.datacapture.barcode.internal.module.ui.dialog

import android.app.AlertDialog
import android.content.Context
import com.belritra.datacapture.core.internal.sdk.ui.icon.getDrawableIgnoringBackground
import com.belritra.datacapture.core.ui.icon.BelritraIcon

/** Shows a two-choice confirmation. */
internal interface DialogProvider {
    fun showDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        icon: BelritraIcon?,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    )
}

internal class DialogProviderImpl(private val context: Context) : DialogProvider {
    override fun showDialog(
        title: String,
        message: String,
        positiveButtonText: String,
        negativeButtonText: String,
        icon: BelritraIcon?,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    ) {
        // A null icon, or an icon with no glyph, gives a null drawable, so no icon shows. Closing
        // the dialog without pressing a button calls neither callback.
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setIcon(icon?.getDrawableIgnoringBackground(context))
            .setPositiveButton(positiveButtonText) { _, _ -> onPositive() }
            .setNegativeButton(negativeButtonText) { _, _ -> onNegative() }
            .show()
    }
}
