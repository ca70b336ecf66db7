// Stand-in for the MA2 ("Nautilus") SDK: the push receiver side. It knows the SDK's own FCM data
// payloads, adds each one to the push history and posts its notification, whose tap intent the app's
// NotificationIntentProvider gives.
package com.seldedex.ma2.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import com.seldedex.ma2.server_time.NautilusServerData

object NautilusNotificationHandler {

    /** The data keys of the SDK's pushes; a push is the SDK's when it has [KEY_PUSH_ID]. */
    private const val KEY_PUSH_ID = "nautilus_push_id"
    private const val KEY_PUSH_CATEGORY = "nautilus_push_category"
    private const val KEY_TITLE = "nautilus_title"
    private const val KEY_BODY = "nautilus_body"
    private const val KEY_TRANSITION = "nautilus_transition"

    private const val CHANNEL_ID = "nautilus_notification"
    private const val CHANNEL_NAME = "お知らせ"

    interface NotificationIntentProvider {
        fun provideIntent(command: String, pushId: String?, pushIdType: String?, pushTitle: String?): android.content.Intent?
    }

    private var notificationIntentProvider: NotificationIntentProvider? = null

    fun setNotificationIntentProvider(provider: NotificationIntentProvider) {
        notificationIntentProvider = provider
    }

    /** Whether notifications may be shown: enabled, and on Android 13+ POST_NOTIFICATIONS granted. */
    fun hasNotificationPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                ?.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    fun isNautilusPushNotification(message: RemoteMessage): Boolean =
        message.data[KEY_PUSH_ID]?.toIntOrNull() != null

    /** Adds the push to the history and, when notifications are permitted, posts it. */
    fun handleNautilusMessage(context: Context, message: RemoteMessage) {
        val data = message.data
        val pushId = data[KEY_PUSH_ID]?.toIntOrNull() ?: return
        val title = data[KEY_TITLE] ?: message.notification?.title
        val body = data[KEY_BODY] ?: message.notification?.body
        val sent = if (message.sentTime > 0) message.sentTime else NautilusServerData.now()
        NautilusNotification.addReceivedPush(
            NautilusRemoteMessage(
                pushId = pushId,
                pushCategory = data[KEY_PUSH_CATEGORY]?.toIntOrNull() ?: 0,
                title = title,
                body = body,
                transitionParameter = data[KEY_TRANSITION],
                sentDateTime = NautilusServerData.dateTime(NautilusServerData.format(sent)),
            )
        )
        if (!hasNotificationPermission(context)) return

        createNotificationChannel(context)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
        notificationIntentProvider
            ?.provideIntent(data[KEY_TRANSITION].orEmpty(), pushId.toString(), data[KEY_PUSH_CATEGORY], title)
            ?.let {
                builder.setContentIntent(
                    PendingIntent.getActivity(context, pushId, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                )
            }
        try {
            NotificationManagerCompat.from(context).notify(pushId, builder.build())
        } catch (e: SecurityException) {
            // The permission was withdrawn in between; the push stays in the history.
        }
    }
}
