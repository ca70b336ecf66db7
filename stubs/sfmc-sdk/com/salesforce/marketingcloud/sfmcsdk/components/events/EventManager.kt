// Stand-in for the Salesforce Marketing Cloud SDK's event component: builds custom events and
// hands each tracked event to every subscribed module (the CDP module turns them into its own
// events).
package com.salesforce.marketingcloud.sfmcsdk.components.events

import java.util.Date

class Event(
    val name: String,
    val attributes: Map<String, Any?>,
    val date: Date = Date(),
)

fun interface EventSubscriber {
    fun onEventPublished(events: List<Event>)
}

class EventManager {

    private val subscribers = mutableListOf<EventSubscriber>()

    fun subscribe(subscriber: EventSubscriber) {
        synchronized(subscribers) { subscribers.add(subscriber) }
    }

    fun unsubscribe(subscriber: EventSubscriber) {
        synchronized(subscribers) { subscribers.remove(subscriber) }
    }

    fun track(events: List<Event>) {
        if (events.isEmpty()) return
        synchronized(subscribers) { subscribers.toList() }.forEach { it.onEventPublished(events) }
    }

    companion object {
        /**
         * A custom event; a blank name makes none. The attributes are copied.
         */
        @JvmStatic
        fun customEvent(name: String, attributes: Map<String, Any?>): Event? {
            if (name.isBlank()) return null
            return Event(name.trim(), HashMap(attributes))
        }
    }
}
