// Stand-in for the MA2 ("Nautilus") SDK: the notification module's models.
package com.seldedex.ma2.notification

import com.seldedex.ma2.core.datetime.NautilusZonedDateTime

/** A push in the push history (push box). */
class NautilusRemoteMessage(
    val pushId: Int,
    val pushCategory: Int,
    val title: String?,
    val body: String?,
    val transitionParameter: String?,
    val sentDateTime: NautilusZonedDateTime,
)

/** How a push was opened. */
enum class PushOpenType { NOTIFICATION, PUSH_BOX }

/** A request the notification server refused, with its status code. */
class NotificationApiError(val code: Int, val message: String?) {
    override fun toString() = "NotificationApiError(code=$code, message=$message)"
}
