package com.salesforce.marketingcloud.cdp.location

import android.content.SharedPreferences
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import org.json.JSONObject

/**
 * Keeps the last location the app set until it expires. It is handed out only while consent is
 * OPT_IN.
 */
internal class LocationManager(
    private val preferences: SharedPreferences,
    private val consentManager: ConsentManager,
    private val clock: () -> Long = System::currentTimeMillis,
) {

    /**
     * @param expiresIn seconds from now that the location stays valid; 0 or less clears it
     */
    fun saveLocationWithDuration(coordinates: Coordinates, expiresIn: Long) {
        if (expiresIn <= 0) {
            CdpLogger.w(TAG) { "Location expiry $expiresIn is not in the future; location cleared." }
            preferences.edit().clear().apply()
            return
        }
        preferences.edit()
            .putString(KEY_LATITUDE, coordinates.latitude.toString())
            .putString(KEY_LONGITUDE, coordinates.longitude.toString())
            .putLong(KEY_EXPIRES_AT, clock() + expiresIn * 1000)
            .apply()
    }

    /** The saved location, or null when none is saved, it has expired or consent is not OPT_IN. */
    val location: Coordinates?
        get() {
            if (consentManager.consent != Consent.OPT_IN) return null
            if (clock() >= preferences.getLong(KEY_EXPIRES_AT, 0)) return null
            val latitude = preferences.getString(KEY_LATITUDE, null)?.toDoubleOrNull() ?: return null
            val longitude = preferences.getString(KEY_LONGITUDE, null)?.toDoubleOrNull() ?: return null
            return Coordinates(latitude, longitude)
        }

    val state: JSONObject
        get() = JSONObject()
            .put("hasLocation", location != null)
            .put("expiresAt", preferences.getLong(KEY_EXPIRES_AT, 0))

    private companion object {
        const val TAG = "~!LocationManager"
        const val KEY_LATITUDE = "latitude"
        const val KEY_LONGITUDE = "longitude"
        const val KEY_EXPIRES_AT = "expires_at"
    }
}
