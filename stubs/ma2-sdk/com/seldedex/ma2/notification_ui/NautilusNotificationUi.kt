// Stand-in for the MA2 ("Nautilus") SDK: the push box (notification list) module's set-up.
package com.seldedex.ma2.notification_ui

import com.seldedex.ma2.notification_ui.view.NautilusNotificationListItemOnClickListener

object NautilusNotificationUi {

    internal var notificationListItemOnClickListener: NautilusNotificationListItemOnClickListener? = null
        private set

    /** The listener the push box asks first when an item is tapped. */
    fun setNotificationListItemOnClickListener(listener: NautilusNotificationListItemOnClickListener) {
        notificationListItemOnClickListener = listener
    }
}
