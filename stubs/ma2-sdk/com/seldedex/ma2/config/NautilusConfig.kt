// Stand-in for the MA2 ("Nautilus") SDK, which is not in this repo: its remote config. Values are
// fetched from the SDK's server data (ma2sdk/config.json); activate() makes the fetched values the
// ones read, reload() fetches again.
package com.seldedex.ma2.config

import com.seldedex.ma2.core.NautilusServer
import com.seldedex.ma2.tools.logging.Plank
import org.json.JSONArray
import org.json.JSONObject

object NautilusConfig {

    @Volatile
    private var fetched: Map<String, Any>? = null

    @Volatile
    private var active: Map<String, Any> = emptyMap()

    /** Fetches the values from the server data; throws when that fails. */
    internal fun fetch() {
        val json = NautilusServer.load("config")
        fetched = json.keys().asSequence().mapNotNull { key -> toValue(json.opt(key))?.let { key to it } }.toMap()
    }

    private fun toValue(value: Any?): Any? = when (value) {
        null, JSONObject.NULL -> null
        is JSONArray -> (0 until value.length()).map { value.get(it).toString() }
        is Boolean, is String -> value
        else -> value.toString()
    }

    internal fun clear() {
        fetched = null
        active = emptyMap()
    }

    /** Whether fetched values are there to activate. */
    fun isReady(): Boolean = fetched != null

    /** Makes the fetched values the current ones; false when nothing was fetched. */
    fun activate(): Boolean {
        val values = fetched ?: return false
        active = values
        return true
    }

    /**
     * Fetches the values again; they become current at the next [activate]. Returns whether a
     * reload is still needed, i.e. true when the fetch failed.
     */
    fun reload(): Boolean = try {
        fetch()
        false
    } catch (e: Exception) {
        Plank.e("NautilusConfig reload failed", e)
        true
    }

    fun getValueForKey(key: String, default: String): NautilusConfigValue = NautilusConfigValue(active[key] ?: default)

    fun getValueForKey(key: String, default: Boolean): NautilusConfigValue = NautilusConfigValue(active[key] ?: default)

    fun getStringArrayValueForKey(key: String, default: List<String>): NautilusConfigValue =
        NautilusConfigValue(active[key] ?: default)
}
