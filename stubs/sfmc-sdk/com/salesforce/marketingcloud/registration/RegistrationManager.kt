// Stand-in for the Salesforce Marketing Cloud SDK's RegistrationManager: the device's push
// registration (token, contact key, attributes), kept in the app's preferences.
package com.salesforce.marketingcloud.registration

import android.content.Context
import org.json.JSONObject

class RegistrationManager internal constructor(context: Context) {

    private val prefs = context.getSharedPreferences("sfmc_registration", Context.MODE_PRIVATE)

    val attributes: Map<String, String>
        get() = JSONObject(prefs.getString(KEY_ATTRIBUTES, null) ?: "{}").let { json ->
            json.keys().asSequence().associateWith { json.getString(it) }
        }

    fun edit(): Editor = Editor()

    internal fun setPushToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
    }

    inner class Editor internal constructor() {
        private val changes = LinkedHashMap<String, String>()

        fun setAttribute(key: String, value: String): Editor = apply { changes[key.trim()] = value }

        /** Stores the changes; false when a key is blank and nothing was stored. */
        fun commit(): Boolean {
            if (changes.keys.any { it.isEmpty() }) return false
            synchronized(this@RegistrationManager) {
                val merged = attributes.toMutableMap()
                merged.putAll(changes)
                prefs.edit().putString(KEY_ATTRIBUTES, JSONObject(merged).toString()).apply()
            }
            return true
        }
    }

    private companion object {
        const val KEY_ATTRIBUTES = "attributes"
        const val KEY_TOKEN = "push_token"
    }
}
