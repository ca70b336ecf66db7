package com.seldedex.ma2.message

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.seldedex.ma2.custom.util.MarketingCloudManager
import com.seldedex.ma2.notification.NautilusMessagingWorkerManager
import com.seldedex.ma2.notification.NautilusNotificationHandler

/**
 * You have to add FirebaseMessagingService to manifest file. AndroidManifest:
 *     <service
 *     android:name=".path to CustomFirebaseMessagingService.class"
 *     android:exported="false" android:directBootAware="true">
 *     <intent-filter>
 *         <action android:name="com.google.firebase.MESSAGING_EVENT"/>
 *     </intent-filter>
 * </service>
 * */

class CustomFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Nautilus and Marketing Cloud each get the new token, so both keep receiving pushes after the
     * token changes.
     */
    override fun onNewToken(token: String) {

        // FCM registration token to your app server. This is called whenever the token is generated or updated
        // for any reason.
        // Pass this token into MarketingCloudSdk to finish registration.

        NautilusMessagingWorkerManager.enqueueRegistrationWorker(this) // Nautilus
        MarketingCloudManager.messages {
            it.pushMessageManager.setPushToken(token)
        }
    }

    /**
     * Each message goes to exactly one handler. Nautilus pushes are handled only by Nautilus, and
     * every other message goes to Marketing Cloud.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        if (NautilusNotificationHandler.isNautilusPushNotification(message)) {
            NautilusNotificationHandler.handleNautilusMessage(applicationContext, message)
        } else {
            // Marketing Cloud gets only the messages that isNautilusPushNotification rejected.
            MarketingCloudManager.messages {
                it.pushMessageManager.handleMessage(message)
            }
        }
    }
}
