// Stand-in for the MA2 ("Nautilus") SDK: a push of the push box as its list shows it.
package com.seldedex.ma2.notification_ui.view

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

class RemoteMessageForView(
    val pushId: Int,
    val pushCategory: Int,
    val title: String?,
    val body: String?,
    val transitionParameter: String?,
    val sentDateTime: NautilusZonedDateTime,
)

interface NautilusNotificationListItemOnClickListener {
    /** true when the app handled the tap; either way the push box leaves the tap to the app. */
    fun onClickNotification(remoteMessage: RemoteMessageForView): Boolean
}
