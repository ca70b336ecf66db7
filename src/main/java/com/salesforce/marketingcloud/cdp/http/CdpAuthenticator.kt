/*
 * Supplies tokens to the SDK's Authenticator base. getCachedToken serves the stored token until
 * its stored expiry, refreshAuthToken fetches a new one and saves both values in these
 * preferences, and deauthorize clears them. Time comes from the clock parameter.
 */
package com.salesforce.marketingcloud.cdp.http

import android.content.SharedPreferences
import com.salesforce.marketingcloud.cdp.CdpConfig
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import com.salesforce.marketingcloud.sfmcsdk.components.http.Authenticator
import com.salesforce.marketingcloud.sfmcsdk.components.http.NetworkManager
import com.salesforce.marketingcloud.sfmcsdk.components.http.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Gets the access token for event uploads from `<endpoint>/token` (body: the app's source id;
 * answer: `{"accessToken": "...", "expiresIn": seconds}`) and keeps it until it expires. No token
 * is asked for while consent is PENDING. An answer of 410 Gone means the tenant no longer exists:
 * the listener is told.
 */
class CdpAuthenticator internal constructor(
    private val config: CdpConfig,
    private val networkManager: NetworkManager,
    private val preferences: SharedPreferences,
    private val consentManager: ConsentManager,
    private val listener: CdpAuthenticatorListener,
    private val clock: () -> Long = System::currentTimeMillis,
) : Authenticator() {

    interface CdpAuthenticatorListener {
        fun onTenantDeprovisioned()
    }

    override fun getCachedToken(): String? {
        // A missing expiry reads as 0, so with nothing stored this returns null.
        if (clock() >= preferences.getLong(KEY_EXPIRES_AT, 0)) return null
        return preferences.getString(KEY_TOKEN, null)
    }

    override fun refreshAuthToken(): String? {
        // No request is made under PENDING, though getCachedToken still serves any unexpired
        // token.
        if (consentManager.consent == Consent.PENDING) return null
        val body = JSONObject().put("appSourceId", config.appId).toString()
        val response = networkManager.executeSync(Request("${config.endpoint}/token", body = body))
        // 410 is checked before isSuccessful so that it reaches the listener rather than the
        // generic failure path; nothing is stored.
        if (response.code == HTTP_GONE) {
            CdpLogger.e(TAG) { "The tenant has been deprovisioned." }
            listener.onTenantDeprovisioned()
            return null
        }
        if (!response.isSuccessful) {
            CdpLogger.w(TAG) { "Token request failed with ${response.code}." }
            return null
        }
        return try {
            // A null body becomes an empty string, which JSONObject rejects with JSONException,
            // handled below.
            val json = JSONObject(response.body ?: "")
            val token = json.getString("accessToken")
            preferences.edit()
                .putString(KEY_TOKEN, token)
                .putLong(KEY_EXPIRES_AT, clock() + json.getLong("expiresIn") * 1000)
                .apply()
            token
        } catch (e: JSONException) {
            CdpLogger.e(TAG, e) { "Token response could not be read." }
            null
        }
    }

    override fun deauthorize() {
        // Clears the whole auth preferences file, token and expiry alike, so the next
        // getCachedToken returns null.
        preferences.edit().clear().apply()
    }

    private companion object {
        const val TAG = "~!CdpAuthenticator"
        const val HTTP_GONE = 410
        const val KEY_TOKEN = "token"
        const val KEY_EXPIRES_AT = "expires_at"
    }
}
