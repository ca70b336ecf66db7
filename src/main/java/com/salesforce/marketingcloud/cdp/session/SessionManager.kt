package com.salesforce.marketingcloud.cdp.session

import android.content.SharedPreferences
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorListener
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorManager
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorType
import org.json.JSONObject
import java.util.UUID

/**
 * Issues the session id that queued events carry. A session ends when the app has been in the
 * background, or no session id has been asked for, for longer than the timeout.
 */
internal class SessionManager(
    private val sessionTimeoutInSeconds: Int,
    private val behaviorManager: BehaviorManager,
    private val preferences: SharedPreferences,
    private val clock: () -> Long = System::currentTimeMillis,
) : BehaviorListener {

    init {
        behaviorManager.register(this)
    }

    /** The current session's id; a new one when the last session has timed out. */
    val sessionId: String
        get() = synchronized(this) {
            val now = clock()
            val current = preferences.getString(KEY_SESSION_ID, null)
            val lastActive = preferences.getLong(KEY_LAST_ACTIVE, 0)
            val id = if (current == null || now - lastActive > sessionTimeoutInSeconds * 1000L) {
                UUID.randomUUID().toString()
            } else {
                current
            }
            preferences.edit().putString(KEY_SESSION_ID, id).putLong(KEY_LAST_ACTIVE, now).apply()
            id
        }

    override fun onBehavior(type: BehaviorType, screenName: String?) {
        when (type) {
            // Coming back within the timeout keeps the session; later, the next sessionId read
            // starts a new one.
            BehaviorType.APP_FOREGROUNDED, BehaviorType.APP_BACKGROUNDED -> synchronized(this) {
                if (preferences.contains(KEY_SESSION_ID) &&
                    clock() - preferences.getLong(KEY_LAST_ACTIVE, 0) <= sessionTimeoutInSeconds * 1000L
                ) {
                    preferences.edit().putLong(KEY_LAST_ACTIVE, clock()).apply()
                }
            }
            BehaviorType.SCREEN_ENTRY -> Unit
        }
    }

    val state: JSONObject
        get() = JSONObject()
            .put("sessionId", preferences.getString(KEY_SESSION_ID, null))
            .put("sessionTimeoutInSeconds", sessionTimeoutInSeconds)

    fun tearDown() {
        behaviorManager.unregister(this)
    }

    private companion object {
        const val KEY_SESSION_ID = "session_id"
        const val KEY_LAST_ACTIVE = "last_active"
    }
}
