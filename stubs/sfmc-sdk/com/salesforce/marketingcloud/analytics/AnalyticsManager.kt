// Stand-in for the Salesforce Marketing Cloud SDK's AnalyticsManager: when analytics is enabled,
// inbox opens are tracked as SDK events (which the CDP module receives).
package com.salesforce.marketingcloud.analytics

import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager

class AnalyticsManager internal constructor(
    private val enabled: Boolean,
    private val eventManager: EventManager,
) {
    fun trackInboxOpenEvent(message: InboxMessage) {
        if (!enabled) return
        eventManager.track(listOf(Event("InboxOpen", mapOf("messageId" to message.id))))
    }
}
