/*
 * Carries whether the exit button is shown when it is attached.
 */
package com.belritra.datacapture.barcode.internal.module.ui.exitbutton

internal class ExitButtonData(val visible: Boolean)
