// Stand-in for the Salesforce Marketing Cloud SDK's InboxMessageManager: the inbox kept on the
// device (messages added from inbox pushes stand for the server's inbox, loaded by the next
// refresh), newest first, with read state and unread count.
package com.salesforce.marketingcloud.messages.inbox

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONArray

fun interface InboxRefreshListener {
    fun onRefreshComplete(successful: Boolean)
}

class InboxMessageManager internal constructor(context: Context, private val enabled: Boolean) {

    private val prefs = context.getSharedPreferences("sfmc_inbox", Context.MODE_PRIVATE)
    private var cache: List<InboxMessage> = load()

    /** The inbox as last loaded, newest first; empty when the inbox is disabled. */
    val messages: List<InboxMessage>
        get() = if (enabled) synchronized(this) { cache } else emptyList()

    val unreadMessageCount: Int
        get() = messages.count { !it.read }

    /** Reloads the stored inbox; [listener] is told on the main thread, false when disabled. */
    fun refreshInbox(listener: InboxRefreshListener) {
        if (enabled) synchronized(this) { cache = load() }
        Handler(Looper.getMainLooper()).post { listener.onRefreshComplete(enabled) }
    }

    fun setMessageRead(message: InboxMessage) {
        update { list -> list.map { if (it.id == message.id) it.copy(read = true) else it } }
    }

    /** Stores [message], replacing one with the same id; [messages] shows it after the next refresh. */
    internal fun add(message: InboxMessage) {
        if (!enabled) return
        update { list -> listOf(message) + list.filter { it.id != message.id } }
    }

    private fun update(change: (List<InboxMessage>) -> List<InboxMessage>) = synchronized(this) {
        val sorted = change(load()).sortedByDescending { it.sendDateUtc?.time ?: 0L }
        val array = JSONArray().apply { sorted.forEach { put(it.toJson()) } }
        prefs.edit().putString(KEY_MESSAGES, array.toString()).apply()
        // The loaded list keeps its messages, with their stored state (read); new ones wait for a refresh.
        cache = cache.map { old -> sorted.firstOrNull { it.id == old.id } ?: old }
    }

    private fun load(): List<InboxMessage> {
        val array = JSONArray(prefs.getString(KEY_MESSAGES, null) ?: "[]")
        return (0 until array.length()).map { InboxMessage.fromJson(array.getJSONObject(it)) }
    }

    private companion object {
        const val KEY_MESSAGES = "messages"
    }
}
