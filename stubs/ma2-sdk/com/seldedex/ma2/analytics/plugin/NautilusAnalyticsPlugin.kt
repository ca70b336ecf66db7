// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: the interface of analytics
// plugins (Firebase, Amplitude) and the event payload handed to them.
package com.seldedex.ma2.analytics.plugin

import com.seldedex.ma2.analytics.NautilusAnalytics

data class NautilusAnalyticsEventPayload(val eventName: String, val eventProperties: Map<String, Any?>?)

interface NautilusAnalyticsPlugin {
    val name: String

    fun setup(analytics: NautilusAnalytics)

    /** Sends [payload]; the payload returned goes on to the next plugin. */
    fun sendEvent(payload: NautilusAnalyticsEventPayload): NautilusAnalyticsEventPayload

    fun sendUserProperty()

    fun removeUserProperty(propertyName: String)

    fun setUserId(userId: String)

    fun removeUserId()

    fun setUserProperty(propertyName: String, value: Any?)
}
