package com.salesforce.marketingcloud.cdp

import android.content.Context
import com.salesforce.marketingcloud.sfmcsdk.modules.Config
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier
import org.json.JSONObject

/**
 * Settings of the CDP module. Two configs are equal when every setting is, which is how
 * CdpSdk.configure() tells a new config from the running one.
 *
 * @param appId the app's source id in Data Cloud
 * @param endpoint the tenant's base URL that events are sent to
 */
data class CdpConfig(
    val context: Context,
    val appId: String,
    val endpoint: String,
    val trackScreens: Boolean = false,
    val trackLifecycle: Boolean = false,
    val sessionTimeoutInSeconds: Int = DEFAULT_SESSION_TIMEOUT_SECONDS,
) : Config {

    override val moduleApplicationId: String get() = appId
    override val moduleIdentifier: ModuleIdentifier get() = ModuleIdentifier.CDP
    override val version: Int get() = 1

    /** The settings for getState(); appId and endpoint are left out. */
    val state: JSONObject
        get() = JSONObject()
            .put("trackScreens", trackScreens)
            .put("trackLifecycle", trackLifecycle)
            .put("sessionTimeoutInSeconds", sessionTimeoutInSeconds)

    class Builder(
        private val context: Context,
        private val sourceId: String,
        private val endpoint: String,
    ) {
        private var trackScreens = false
        private var trackLifecycle = false

        fun trackScreens(enabled: Boolean) = apply { trackScreens = enabled }

        fun trackLifecycle(enabled: Boolean) = apply { trackLifecycle = enabled }

        /** An endpoint without a scheme is taken as https. */
        fun build(): CdpConfig {
            require(sourceId.isNotBlank()) { "sourceId must not be blank" }
            require(endpoint.isNotBlank()) { "endpoint must not be blank" }
            val url = if (endpoint.contains("://")) endpoint else "https://$endpoint"
            return CdpConfig(
                context.applicationContext ?: context,
                sourceId.trim(),
                url.trimEnd('/'),
                trackScreens,
                trackLifecycle,
            )
        }
    }

    companion object {
        const val DEFAULT_SESSION_TIMEOUT_SECONDS = 30 * 60
    }
}
