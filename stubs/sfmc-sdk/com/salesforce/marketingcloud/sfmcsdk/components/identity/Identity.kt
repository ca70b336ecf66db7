// Stand-in for the Salesforce Marketing Cloud SDK's identity component: the profile id (contact
// key) that the app sets and an installation id issued once, both kept in the app's preferences.
package com.salesforce.marketingcloud.sfmcsdk.components.identity

import android.content.Context
import java.util.UUID

class Identity internal constructor(context: Context) {

    private val prefs = context.getSharedPreferences("sfmcsdk_identity", Context.MODE_PRIVATE)

    /** Issued on first use and kept afterwards. */
    val installationId: String
        get() = synchronized(prefs) {
            prefs.getString(KEY_INSTALLATION_ID, null)
                ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString(KEY_INSTALLATION_ID, it).apply()
                }
        }

    /** Null until set; an empty id set by the app clears it. */
    val profileId: String?
        get() = prefs.getString(KEY_PROFILE_ID, null)

    fun setProfileId(profileId: String) {
        val value = profileId.ifEmpty { null }
        prefs.edit().putString(KEY_PROFILE_ID, value).apply()
    }

    private companion object {
        const val KEY_INSTALLATION_ID = "installation_id"
        const val KEY_PROFILE_ID = "profile_id"
    }
}
