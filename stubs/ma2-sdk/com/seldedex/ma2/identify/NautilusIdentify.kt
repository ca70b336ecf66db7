// Stand-in for the MA2 ("Nautilus") SDK: the identify API. The stand-in server issues this
// device's customer id (CId) once and keeps it; setting a manage code links the device to the
// person (PId) of that code, one PId issued per manage code.
package com.seldedex.ma2.identify

import com.seldedex.ma2.server_time.NautilusServerData
import java.util.UUID

object NautilusIdentify {

    private const val CID = "identify_cid"
    private const val MANAGE_CODE = "identify_manage_code"
    private const val EXTERNAL_ID = "identify_external_id"
    private const val PID_PREFIX = "identify_pid_"

    interface SetManageCodeAndExternalIdListener {
        fun onSuccess(result: Boolean)
        fun onApiProcessFailure(error: IdentifyApiError)
        fun onFailure(exception: Exception)
    }

    /** This device's CId, issued on first use and kept from then on. */
    fun getCurrentCId(): String? {
        val preferences = NautilusServerData.preferences
        preferences.getString(CID, null)?.let { return it }
        val cId = UUID.randomUUID().toString()
        preferences.edit().putString(CID, cId).apply()
        return cId
    }

    /** The same CId as [getCurrentCId]. */
    fun getCId(): String? = getCurrentCId()

    /**
     * Links this device to the person of [manageCode], with [userId] as the external id; answers
     * whether the link changed.
     */
    fun setManageCode(userId: String, manageCode: String, listener: SetManageCodeAndExternalIdListener) {
        if (manageCode.isEmpty()) {
            listener.onApiProcessFailure(IdentifyApiError(400, "manageCode is empty"))
            return
        }
        val preferences = NautilusServerData.preferences
        val changed = preferences.getString(MANAGE_CODE, null) != manageCode ||
            preferences.getString(EXTERNAL_ID, null) != userId
        val editor = preferences.edit().putString(MANAGE_CODE, manageCode).putString(EXTERNAL_ID, userId)
        if (!preferences.contains(PID_PREFIX + manageCode)) {
            editor.putString(PID_PREFIX + manageCode, UUID.randomUUID().toString())
        }
        editor.apply()
        listener.onSuccess(changed)
    }

    /** The person this device is linked to, or null before a manage code is set. */
    fun getCurrentUser(): User? {
        val preferences = NautilusServerData.preferences
        val manageCode = preferences.getString(MANAGE_CODE, null) ?: return null
        val pId = preferences.getString(PID_PREFIX + manageCode, null) ?: return null
        return User(getCurrentCId().orEmpty(), pId, manageCode, preferences.getString(EXTERNAL_ID, null))
    }
}

class User(val cId: String, val pId: String, val manageCode: String, val externalId: String?)

/** A request the identify server refused, with its status code. */
class IdentifyApiError(val code: Int, val message: String?) {
    override fun toString() = "IdentifyApiError(code=$code, message=$message)"
}
