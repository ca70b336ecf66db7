// Stand-in for the Salesforce Marketing Cloud SDK's NotificationManager: the default channel and
// the posting of a push message as a system notification through the customization options.
package com.salesforce.marketingcloud.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.salesforce.marketingcloud.UrlHandler
import android.app.NotificationManager as SystemNotificationManager

object NotificationManager {
    const val DEFAULT_CHANNEL_ID = "com.salesforce.marketingcloud.DEFAULT_CHANNEL"

    /** Creates (or keeps) the default channel and returns its id. */
    @JvmStatic
    fun createDefaultNotificationChannel(context: Context): String {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotificationManager
        if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(DEFAULT_CHANNEL_ID, "Marketing", SystemNotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        return DEFAULT_CHANNEL_ID
    }

    /**
     * Posts [message]. The tap opens the options' launch intent, else the URL handler's intent for
     * the message URL, else the app's launch activity. Returns the notification id.
     */
    internal fun notify(
        context: Context,
        options: NotificationCustomizationOptions?,
        urlHandler: UrlHandler?,
        message: NotificationMessage,
    ): Int {
        val channelId = options?.channelIdProvider?.invoke(context, message)
            ?: createDefaultNotificationChannel(context)
        val intent: PendingIntent? = options?.launchIntentProvider?.invoke(context, message)
            ?: message.url?.let { urlHandler?.handleUrl(context, it, "action") }
            ?: launchIntent(context, message.url)
        val builder = Notification.Builder(context, channelId)
            .setContentText(message.alert)
            .setAutoCancel(true)
            .setSmallIcon(options?.smallIconResId?.takeIf { it != 0 } ?: context.applicationInfo.icon)
        message.title?.let { builder.setContentTitle(it) }
        intent?.let { builder.setContentIntent(it) }
        val id = message.id.hashCode()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotificationManager)
            .notify(id, builder.build())
        return id
    }

    private fun launchIntent(context: Context, url: String?): PendingIntent? {
        val intent = url?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
            ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: return null
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }
}
