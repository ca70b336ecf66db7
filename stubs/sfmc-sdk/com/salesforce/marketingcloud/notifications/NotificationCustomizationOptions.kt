// Stand-in for the Salesforce Marketing Cloud SDK's NotificationCustomizationOptions: the small
// icon, the tap intent and the channel that posted push notifications use.
package com.salesforce.marketingcloud.notifications

import android.app.PendingIntent
import android.content.Context

class NotificationCustomizationOptions private constructor(
    val smallIconResId: Int,
    val launchIntentProvider: ((Context, NotificationMessage) -> PendingIntent?)?,
    val channelIdProvider: ((Context, NotificationMessage) -> String)?,
) {
    companion object {
        @JvmStatic
        fun create(
            smallIconResId: Int,
            launchIntentProvider: ((Context, NotificationMessage) -> PendingIntent?)?,
            channelIdProvider: ((Context, NotificationMessage) -> String)?,
        ): NotificationCustomizationOptions =
            NotificationCustomizationOptions(smallIconResId, launchIntentProvider, channelIdProvider)
    }
}
