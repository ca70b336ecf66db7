// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its logger, writing to Logcat
// at or above the level NautilusApp.setLogLevel sets.
package com.seldedex.ma2.tools.logging

import android.util.Log

enum class LogLevel {
    Debug,
    Error,
    None
}

object Plank {
    private const val TAG = "Nautilus"

    @Volatile
    internal var logLevel = LogLevel.Debug

    fun d(message: String) = d(TAG, message)

    fun d(tag: String, message: String) {
        if (logLevel <= LogLevel.Debug) Log.d(tag, message)
    }

    fun e(message: String) {
        if (logLevel <= LogLevel.Error) Log.e(TAG, message)
    }

    fun e(message: String, throwable: Throwable) {
        if (logLevel <= LogLevel.Error) Log.e(TAG, message, throwable)
    }

    fun e(throwable: Throwable) = e(throwable.toString(), throwable)
}
