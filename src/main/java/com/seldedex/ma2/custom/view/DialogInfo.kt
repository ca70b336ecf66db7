/*
 * Holds a dialog's message and an optional action for the positive choice.
 */
package com.seldedex.ma2.custom.view

data class DialogInfo(
    val message: String,
    val onPositive: (() -> Unit)? = null
)
