// Stand-in for the Salesforce Marketing Cloud SDK's NotificationMessage: one push message read
// from the data of an FCM message (keys "_m" id, "title", "alert", "url", "sound", "inbox").
package com.salesforce.marketingcloud.notifications

data class NotificationMessage(
    val id: String,
    val title: String?,
    val alert: String,
    val url: String?,
    val sound: Sound,
    val toInbox: Boolean,
) {
    enum class Sound { DEFAULT, NONE }

    companion object {
        /** Null when the data has no message id or no alert text. */
        @JvmStatic
        fun fromData(data: Map<String, String>): NotificationMessage? {
            val id = data["_m"]?.takeIf { it.isNotBlank() } ?: return null
            val alert = data["alert"]?.takeIf { it.isNotBlank() } ?: return null
            return NotificationMessage(
                id = id,
                title = data["title"],
                alert = alert,
                url = data["url"]?.takeIf { it.isNotBlank() },
                sound = if (data["sound"].equals("none", ignoreCase = true)) Sound.NONE else Sound.DEFAULT,
                toInbox = data["inbox"] == "1",
            )
        }
    }
}
