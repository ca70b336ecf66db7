/*
 * Converts an Event into a queue row and a row back into upload JSON. createFromEvent flattens the
 * event's name and attributes into a payload string under a fresh random id, and toJson parses
 * that payload again and adds the id, category, session and timestamp.
 */
package com.salesforce.marketingcloud.cdp.storage.events

import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.location.Coordinates
import org.json.JSONObject
import java.util.UUID

/**
 * One row of the event queue: the event as JSON with the session and location it was tracked in.
 */
data class QueueEvent(
    val id: String,
    val eventType: String,
    val payload: String,
    val sessionId: String,
    val latitude: Double?,
    val longitude: Double?,
    val createdDate: Long,
    val failedCount: Int = 0,
) {
    /** The JSON sent for this row. */
    fun toJson(): JSONObject = JSONObject(payload)
        .put("eventId", id)
        .put("category", eventType)
        .put("sessionId", sessionId)
        .put("dateTime", createdDate)
        .apply {
            // Location is added only when both coordinates are present; a row with either one null
            // is sent without location.
            if (latitude != null && longitude != null) {
                put("latitude", latitude).put("longitude", longitude)
            }
        }

    companion object {
        @JvmStatic
        fun createFromEvent(event: Event, sessionId: String, location: Coordinates?): QueueEvent {
            val payload = JSONObject().put("eventType", event.name)
            // Null attribute values become JSON null so the key is kept, whereas putting a plain
            // null removes the key.
            event.attributes.forEach { (key, value) -> payload.put(key, value ?: JSONObject.NULL) }
            return QueueEvent(
                id = UUID.randomUUID().toString(),
                eventType = event.category.value,
                payload = payload.toString(),
                sessionId = sessionId,
                latitude = location?.latitude,
                longitude = location?.longitude,
                createdDate = event.date.time,
            )
        }
    }
}
