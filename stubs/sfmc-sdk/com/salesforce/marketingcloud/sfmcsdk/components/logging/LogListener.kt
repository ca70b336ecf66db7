// Stand-in for the Salesforce Marketing Cloud SDK's LogListener: receives each message that a
// module logs at or above the set LogLevel.
package com.salesforce.marketingcloud.sfmcsdk.components.logging

fun interface LogListener {
    fun out(level: LogLevel, tag: String, message: String, throwable: Throwable?)
}
