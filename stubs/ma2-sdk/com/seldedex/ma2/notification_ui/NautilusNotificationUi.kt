// Stand-in for the MA2 ("Nautilus") SDK: the push box (notification list) module's set-up.
package com.seldedex.ma2.notification_ui

import com.seldedex.ma2.notification_ui.view.NautilusNotificationListItemOnClickListener

object NautilusNotificationUi {

    internal var notificationListItemOnClickListener: NautilusNotificationListItemOnClickListener? = null
        private set

    /** The listener that takes the push box's item taps in place of the push box's own transition. */
    fun setNotificationListItemOnClickListener(listener: NautilusNotificationListItemOnClickListener) {
        notificationListItemOnClickListener = listener
    }
}
