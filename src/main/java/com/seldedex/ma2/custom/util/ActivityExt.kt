/*
 * Soft-keyboard helpers for an Activity. hideKeyboardOnTapOutside takes touch events and calls
 * hideKeyboard, then drops focus, when a press lands outside the focused EditText.
 */
package com.seldedex.ma2.custom.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Does nothing when no view holds focus.
 */
fun Activity.hideKeyboard() {
    currentFocus?.let {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).also { manager ->
            manager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }
}

fun Activity.hideKeyboardOnTapOutside(motionEvent: MotionEvent?) {
    motionEvent ?: return
    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        currentFocus?.let {
            if (it is EditText) {
                val rect = Rect()
                it.getGlobalVisibleRect(rect)
                // Raw screen coordinates are compared with the field's global visible rectangle,
                // so a press inside the field keeps the keyboard open.
                if (!rect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())) {
                    hideKeyboard()
                    it.clearFocus()
                }
            }
        }
    }
}
