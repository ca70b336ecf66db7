// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its analytics hub. Each event
// gets the common properties and its payload goes through every added plugin in turn.
package com.seldedex.ma2.analytics

import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsEventPayload
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsPlugin
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.core.datetime.DatetimeUtil
import com.seldedex.ma2.tools.logging.Plank
import java.util.UUID

object NautilusAnalytics {

    private val plugins = mutableListOf<NautilusAnalyticsPlugin>()
    private var previousEvent: String? = null
    /** One session per stay in the foreground. */
    private var sessionId = UUID.randomUUID().toString()

    @Synchronized
    fun addPlugin(plugin: NautilusAnalyticsPlugin) {
        plugin.setup(this)
        plugins += plugin
    }

    @Synchronized
    fun sendEvent(event: NautilusAnalyticsEvent) {
        if (event is NautilusBasicAnalyticsEvent.MoveAppForeground) sessionId = UUID.randomUUID().toString()
        val location = NautilusApp.latestLocation
        event.buildEventProperties(previousEvent, location?.latitude, location?.longitude, sessionId, DatetimeUtil.now(), null)
        previousEvent = event.eventName
        var payload = NautilusAnalyticsEventPayload(event.eventName, event.eventProperties.toMap())
        Plank.d("NautilusAnalytics: ${payload.eventName} ${payload.eventProperties}")
        for (plugin in plugins) {
            payload = try {
                plugin.sendEvent(payload)
            } catch (e: Exception) {
                Plank.e("NautilusAnalytics: plugin ${plugin.name} failed", e)
                payload
            }
        }
    }

    @Synchronized
    fun setUserId(userId: String) {
        plugins.forEach { it.setUserId(userId) }
    }

    @Synchronized
    fun removeUserId() {
        plugins.forEach { it.removeUserId() }
    }
}
