/*
 * Stores the consent choice as the enum's name in the given preferences and, on each write,
 * notifies registered listeners synchronously on the writing thread. A missing or unknown stored
 * name reads as PENDING.
 */
package com.salesforce.marketingcloud.cdp.consent

import android.content.SharedPreferences
import org.json.JSONObject

/**
 * Holds the consent in its preferences and tells listeners about each change.
 */
internal class ConsentManager(private val preferences: SharedPreferences) {

    fun interface ConsentListener {
        fun onConsentChanged(consent: Consent)
    }

    private val listeners = mutableListOf<ConsentListener>()

    var consent: Consent
        get() = preferences.getString(KEY_CONSENT, null)
            ?.let { name -> Consent.values().firstOrNull { it.name == name } }
            ?: Consent.PENDING
        set(value) {
            preferences.edit().putString(KEY_CONSENT, value.name).apply()
            // The listener list is copied under the lock, so a listener can add or remove itself
            // during a callback; writing the same value again still notifies everyone.
            synchronized(listeners) { listeners.toList() }.forEach { it.onConsentChanged(value) }
        }

    val state: JSONObject
        get() = JSONObject().put("consent", consent.name)

    fun addListener(listener: ConsentListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: ConsentListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    private companion object {
        const val KEY_CONSENT = "consent"
    }
}
