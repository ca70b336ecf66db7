// Stand-in for the Salesforce Marketing Cloud SDK's InboxMessage: one message of the inbox, kept
// on the device as JSON.
package com.salesforce.marketingcloud.messages.inbox

import org.json.JSONObject
import java.util.Date

data class InboxMessage(
    val id: String,
    val subject: String?,
    val url: String?,
    val sendDateUtc: Date?,
    val media: Media?,
    val read: Boolean = false,
) {
    data class Media(val url: String?)

    internal fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("subject", subject)
        .put("url", url)
        .put("sendDateUtc", sendDateUtc?.time)
        .put("mediaUrl", media?.url)
        .put("read", read)

    internal companion object {
        fun fromJson(json: JSONObject) = InboxMessage(
            id = json.getString("id"),
            subject = json.optString("subject").takeIf { json.has("subject") },
            url = json.optString("url").takeIf { json.has("url") },
            sendDateUtc = if (json.has("sendDateUtc")) Date(json.getLong("sendDateUtc")) else null,
            media = if (json.has("mediaUrl")) Media(json.getString("mediaUrl")) else null,
            read = json.optBoolean("read"),
        )
    }
}
