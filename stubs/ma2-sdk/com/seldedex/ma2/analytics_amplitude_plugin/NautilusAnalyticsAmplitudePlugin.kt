// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its Amplitude plugin, handing
// events, user id and user properties on to the Amplitude Android SDK (served). Session Replay is a
// separate Amplitude package that is not in the build, so the flag starts nothing here.
package com.seldedex.ma2.analytics_amplitude_plugin

import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.core.events.Identify
import com.seldedex.ma2.analytics.NautilusAnalytics
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsEventPayload
import com.seldedex.ma2.analytics.plugin.NautilusAnalyticsPlugin
import com.seldedex.ma2.core.NautilusApp
import com.seldedex.ma2.tools.logging.Plank

class NautilusAnalyticsAmplitudePlugin(
    private val apiKey: String,
    private val useSessionReplay: Boolean
) : NautilusAnalyticsPlugin {

    override val name: String = "NautilusAnalyticsAmplitudePlugin"

    private val userProperties = mutableMapOf<String, Any?>()

    /**
     * Made on first use: plugins are added before NautilusApp.initialize gives the SDK its
     * application. Null without an API key.
     */
    private val amplitude: Amplitude? by lazy {
        if (apiKey.isBlank()) {
            Plank.e("NautilusAnalyticsAmplitudePlugin: no Amplitude API key, events are not sent")
            null
        } else {
            Amplitude(Configuration(apiKey = apiKey, context = NautilusApp.application))
        }
    }

    override fun setup(analytics: NautilusAnalytics) {
        if (useSessionReplay) Plank.d("NautilusAnalyticsAmplitudePlugin: Session Replay is not in this build")
    }

    override fun sendEvent(payload: NautilusAnalyticsEventPayload): NautilusAnalyticsEventPayload {
        val properties = payload.eventProperties.orEmpty()
            .mapNotNull { (key, value) -> toAmplitude(value)?.let { key to it } }
            .toMap()
        amplitude?.track(payload.eventName, properties)
        return payload
    }

    /** Amplitude takes texts, numbers, booleans and lists of them; other values go as text. */
    private fun toAmplitude(value: Any?): Any? = when (value) {
        null -> null
        is String, is Number, is Boolean -> value
        is Collection<*> -> value.map { it?.toString() }
        else -> value.toString()
    }

    override fun sendUserProperty() {
        val client = amplitude ?: return
        val identify = Identify()
        userProperties.forEach { (name, value) ->
            when (val v = toAmplitude(value)) {
                null -> identify.unset(name)
                else -> identify.set(name, v)
            }
        }
        client.identify(identify)
    }

    override fun removeUserProperty(propertyName: String) {
        userProperties[propertyName] = null
    }

    override fun setUserId(userId: String) {
        amplitude?.setUserId(userId)
    }

    override fun removeUserId() {
        amplitude?.setUserId(null)
    }

    override fun setUserProperty(propertyName: String, value: Any?) {
        userProperties[propertyName] = value
    }
}
