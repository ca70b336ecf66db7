// Stand-in for the Salesforce Marketing Cloud SDK's LogLevel (the SDK is not served by any
// registry here). Levels in rising order; a logger prints what is at or above its level.
package com.salesforce.marketingcloud.sfmcsdk.components.logging

enum class LogLevel {
    DEBUG,
    WARN,
    ERROR,
    NONE,
}
