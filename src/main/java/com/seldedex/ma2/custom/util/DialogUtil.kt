/*
 * Builds and immediately shows platform AlertDialogs from either literal strings or string
 * resource IDs. The variants are a single-button alert, a confirm dialog with a dismiss-only
 * negative button, and a two-button dialog that also reports cancellation. There is also a
 * settings prompt whose positive button calls IntentUtil.callAppSettingIntent, and a resource-ID
 * confirm dialog that exposes show and dismiss listeners. Nothing is kept after show(), so callers
 * learn the outcome only through the listeners they pass.
 */
package com.seldedex.ma2.custom.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import androidx.annotation.StringRes

import com.seldedex.ma2.util.IntentUtil

object DialogUtil {
    fun showAlertDialog(
        activityContext: Context,
        title: String = "",
        message: String = "",
        positiveButtonText: String = "OK",
        cancelable: Boolean = true,
        onPositive: (() -> Unit)? = null
    ) {
        // The context must be able to host a window, such as an Activity. Otherwise show() fails.
        AlertDialog.Builder(activityContext)
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton(positiveButtonText) { _: DialogInterface?, _: Int ->
                onPositive?.invoke()
            }
            .setCancelable(cancelable)
            .create()
            .show()
    }

    fun showConfirmDialog(
        activityContext: Context,
        title: String = "",
        message: String = "",
        positiveButtonText: String = "OK",
        negativeButtonText: String = "キャンセル",
        okListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(activityContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, okListener)
            .setNegativeButton(negativeButtonText) { _: DialogInterface?, _: Int -> }
            .create()
            .show()
    }

    fun showSelectDialog(
        activityContext: Context,
        title: String = "",
        message: String = "",
        positiveButtonText: String = "OK",
        negativeButtonText: String = "キャンセル",
        positiveButtonListener: DialogInterface.OnClickListener,
        negativeButtonListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnCancelListener

    ) {
        AlertDialog.Builder(activityContext)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, positiveButtonListener)
            .setNegativeButton(negativeButtonText, negativeButtonListener)
            .setOnCancelListener(cancelListener)
            .create()
            .show()
    }

    fun showSettingDialog(activityContext: Context, message: String) {
        // The negative button only closes the dialog. The default of cancelable is kept here,
        // unlike the resource-ID overload below, which defaults to false.
        showConfirmDialog(
            activityContext,
            message = message,
            positiveButtonText = "設定画面へ",
            negativeButtonText = "許可しない"
        ) { _, _ ->
            IntentUtil.callAppSettingIntent(activityContext)
        }
    }

    /**
     * Named arguments of Int type select this overload over the String one above.
     */
    fun showConfirmDialog(
        context: Context,
        @StringRes titleId: Int? = null,
        @StringRes messageId: Int,
        @StringRes positiveButtonId: Int,
        @StringRes negativeButtonId: Int? = null,
        cancelable: Boolean = false,
        onShowListener: DialogInterface.OnShowListener? = null,
        onDismissListener: DialogInterface.OnDismissListener? = null,
        onPositiveButton: DialogInterface.OnClickListener? = null,
        onNegativeButton: DialogInterface.OnClickListener? = null
    ) {
        val dialog = AlertDialog.Builder(context).apply {
            // A null titleId shows an empty title rather than omitting it.
            setTitle(if (titleId == null) "" else context.getString(titleId))
            setMessage(context.getString(messageId))
            setPositiveButton(context.getString(positiveButtonId), onPositiveButton)
            // When negativeButtonId is null, the dialog has only a positive button, and
            // onNegativeButton is ignored.
            negativeButtonId?.also { id ->
                setNegativeButton(context.getString(id), onNegativeButton)
            }
            setCancelable(cancelable)
        }.create()

        // Both listeners are attached to the built dialog before show(), so the show listener
        // fires for this display.
        dialog.apply {
            setOnShowListener(onShowListener)
            setOnDismissListener(onDismissListener)
        }

        dialog.show()
    }
}
