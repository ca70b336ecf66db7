// Stand-in for the Salesforce Marketing Cloud SDK's push module (PushModuleInterface and its
// implementation): registration, inbox, analytics and push-message managers over one config.
package com.salesforce.marketingcloud.sfmcsdk.modules.push

import android.content.Context
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.analytics.AnalyticsManager
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkComponents
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface

/**
 * Exposes four managers built from one config; the push message manager shares the module's own
 * registration and inbox managers.
 */
interface PushModuleInterface : ModuleInterface {
    val registrationManager: RegistrationManager
    val inboxMessageManager: InboxMessageManager
    val analyticsManager: AnalyticsManager
    val pushMessageManager: PushMessageManager
}

internal class PushModule(
    context: Context,
    config: MarketingCloudConfig,
    components: SFMCSdkComponents,
) : PushModuleInterface {
    override val registrationManager = RegistrationManager(context)
    override val inboxMessageManager = InboxMessageManager(context, config.inboxEnabled)
    override val analyticsManager = AnalyticsManager(config.analyticsEnabled, components.eventManager)
    override val pushMessageManager =
        PushMessageManager(context, config, registrationManager, inboxMessageManager)
}
