/*
 * Checks the global CdpLogger settings. A message lambda below the log level is never evaluated,
 * and values in redactedValues are replaced by a block string. LogLevel.NONE silences errors as
 * well. Because the level, listener and redactions are static, reset restores them after each
 * test.
 */
package com.salesforce.marketingcloud.cdp.logging

import com.salesforce.marketingcloud.sfmcsdk.components.logging.LogLevel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class CdpLoggerTest {

    private val lines = mutableListOf<String>()

    @After
    fun reset() {
        CdpLogger.logLevel = LogLevel.WARN
        CdpLogger.listener = null
        CdpLogger.redactedValues = emptyList()
    }

    @Test
    fun messagesBelowTheLevelAreNotBuilt_othersAreRedacted() {
        // The listener records only the level and the message; the throwable is ignored.
        CdpLogger.listener = com.salesforce.marketingcloud.sfmcsdk.components.logging.LogListener { level, _, message, _ ->
            lines.add("$level $message")
        }
        CdpLogger.logLevel = LogLevel.WARN
        CdpLogger.redactedValues = listOf("source-1", "")

        // Debug is below WARN, so the lambda is not invoked. If it were, it would throw and fail
        // the test.
        CdpLogger.d("t") { throw AssertionError("must not be built") }
        CdpLogger.w("t") { "config source-1 at https://x" }
        // The exception does not appear in the recorded line, because the listener drops it.
        CdpLogger.e("t", IllegalStateException()) { "failed" }
        CdpLogger.logLevel = LogLevel.NONE
        CdpLogger.e("t") { "hidden" }

        // "source-1" is replaced by the block string, and the NONE-level error produced no line.
        assertEquals(listOf("WARN config █████ at https://x", "ERROR failed"), lines)
    }
}
