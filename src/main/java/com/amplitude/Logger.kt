package com.amplitude

import android.util.Log

/** Writes the renderer's warnings and errors to Android's log. */
class Logger(private val tag: String = "Amplitude") {
    fun warn(t: Throwable) {
        Log.w(tag, t.message, t)
    }

    fun error(t: Throwable, logTag: RenderLogTag) {
        Log.e(logTag.name, t.message, t)
    }
}

/** The log tag of failed snapshot renders. */
object RenderLogTag {
    val name = "AmplitudeRender"
}
