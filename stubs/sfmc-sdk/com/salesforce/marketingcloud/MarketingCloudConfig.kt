// Stand-in for the Salesforce Marketing Cloud SDK's MarketingCloudConfig: the push module's
// settings, made by its builder.
package com.salesforce.marketingcloud

import android.app.PendingIntent
import android.content.Context
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.sfmcsdk.modules.Config
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleIdentifier

fun interface UrlHandler {
    fun handleUrl(context: Context, url: String, urlSource: String): PendingIntent?
}

data class MarketingCloudConfig(
    val applicationId: String,
    val accessToken: String,
    val senderId: String?,
    val marketingCloudServerUrl: String,
    val analyticsEnabled: Boolean,
    val delayRegistrationUntilContactKeyIsSet: Boolean,
    val urlHandler: UrlHandler?,
    val notificationCustomizationOptions: NotificationCustomizationOptions?,
    val inboxEnabled: Boolean,
) : Config {
    override val moduleApplicationId: String get() = applicationId
    override val moduleIdentifier: ModuleIdentifier get() = ModuleIdentifier.PUSH
    override val version: Int get() = 1

    class Builder internal constructor() {
        private var applicationId: String? = null
        private var accessToken: String? = null
        private var senderId: String? = null
        private var serverUrl: String? = null
        private var analyticsEnabled = false
        private var delayRegistration = false
        private var urlHandler: UrlHandler? = null
        private var notificationOptions: NotificationCustomizationOptions? = null
        private var inboxEnabled = false

        fun setApplicationId(id: String) = apply { applicationId = id }
        fun setAccessToken(token: String) = apply { accessToken = token }
        fun setSenderId(id: String) = apply { senderId = id }
        fun setMarketingCloudServerUrl(url: String) = apply { serverUrl = url }
        fun setAnalyticsEnabled(enabled: Boolean) = apply { analyticsEnabled = enabled }
        fun setDelayRegistrationUntilContactKeyIsSet(delay: Boolean) = apply { delayRegistration = delay }
        fun setUrlHandler(handler: UrlHandler) = apply { urlHandler = handler }
        fun setNotificationCustomizationOptions(options: NotificationCustomizationOptions) =
            apply { notificationOptions = options }
        fun setInboxEnabled(enabled: Boolean) = apply { inboxEnabled = enabled }

        /** Application id, access token and server URL are required. */
        fun build(context: Context): MarketingCloudConfig = MarketingCloudConfig(
            requireNotNull(applicationId) { "applicationId is required" },
            requireNotNull(accessToken) { "accessToken is required" },
            senderId,
            requireNotNull(serverUrl) { "marketingCloudServerUrl is required" },
            analyticsEnabled,
            delayRegistration,
            urlHandler,
            notificationOptions,
            inboxEnabled,
        )
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
