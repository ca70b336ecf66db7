package com.salesforce.marketingcloud.cdp.logging

import android.util.Log
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener

/**
 * The module's logger. Messages below [logLevel] are not built; the ones at or above it go to
 * [listener], or to Logcat when there is none, with every [redactedValues] entry masked.
 */
object CdpLogger {

    @Volatile
    var logLevel: LogLevel = LogLevel.WARN

    @Volatile
    var listener: LogListener? = null

    @Volatile
    var redactedValues: List<String> = emptyList()

    fun d(tag: String, message: () -> String) = log(LogLevel.DEBUG, tag, null, message)

    fun w(tag: String, message: () -> String) = log(LogLevel.WARN, tag, null, message)

    fun e(tag: String, message: () -> String) = log(LogLevel.ERROR, tag, null, message)

    fun e(tag: String, throwable: Throwable, message: () -> String) =
        log(LogLevel.ERROR, tag, throwable, message)

    private fun log(level: LogLevel, tag: String, throwable: Throwable?, message: () -> String) {
        if (level == LogLevel.NONE || level < logLevel) return
        val text = redactedValues.filter { it.isNotEmpty() }
            .fold(message()) { acc, value -> acc.replace(value, REDACTED) }
        val out = listener
        if (out != null) {
            out.out(level, tag, text, throwable)
        } else when (level) {
            LogLevel.DEBUG -> Log.d(tag, text, throwable)
            LogLevel.WARN -> Log.w(tag, text, throwable)
            else -> Log.e(tag, text, throwable)
        }
    }

    private const val REDACTED = "█████"
}
