// Stand-in for the Salesforce Marketing Cloud SDK's PushMessageManager: takes the FCM token into
// the registration and turns Marketing Cloud push data into a notification (and an inbox message
// when the push is marked for the inbox).
package com.salesforce.marketingcloud.messages.push

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.messages.inbox.InboxMessage
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager
import com.salesforce.marketingcloud.notifications.NotificationManager
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.registration.RegistrationManager
import java.util.Date

class PushMessageManager internal constructor(
    private val context: Context,
    private val config: MarketingCloudConfig,
    private val registrationManager: RegistrationManager,
    private val inboxMessageManager: InboxMessageManager,
) {
    fun setPushToken(token: String) {
        registrationManager.setPushToken(token)
    }

    /** False when the message is not a Marketing Cloud push (no id or no alert). */
    fun handleMessage(message: RemoteMessage): Boolean {
        val data = message.data
        val notification = NotificationMessage.fromData(data) ?: return false
        if (notification.toInbox) {
            inboxMessageManager.add(
                InboxMessage(
                    id = notification.id,
                    subject = notification.title ?: notification.alert,
                    url = notification.url,
                    sendDateUtc = Date(if (message.sentTime > 0) message.sentTime else System.currentTimeMillis()),
                    media = data["media"]?.let { InboxMessage.Media(it) },
                )
            )
        }
        NotificationManager.notify(context, config.notificationCustomizationOptions, config.urlHandler, notification)
        return true
    }
}
