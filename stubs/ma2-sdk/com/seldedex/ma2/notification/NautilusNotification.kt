// Stand-in for the MA2 ("Nautilus") SDK: the notification API. The stand-in server keeps on this
// device what the real one records: the device registration (device id issued once, FCM token, OS
// and app version), the push targets, the push-open log, and the push history, which is the shipped
// pushes sent to every device (ma2sdk/notifications.json) plus the pushes this device received.
package com.seldedex.ma2.notification

import android.location.Location
import android.os.Build
import com.seldedex.ma2.core.RegistrationTarget
import com.seldedex.ma2.core.datetime.NautilusZonedDateTime
import com.seldedex.ma2.server_time.NautilusServerData
import com.seldedex.ma2.server_time.NautilusServerData.intOrNull
import com.seldedex.ma2.server_time.NautilusServerData.objects
import com.seldedex.ma2.server_time.NautilusServerData.stringOrNull
import org.json.JSONObject
import java.util.UUID

object NautilusNotification {

    private const val DEVICE = "notification_device"
    private const val FCM_TOKEN = "notification_fcm_token"
    private const val PUSH_TARGETS = "notification_push_targets"
    private const val OPEN_LOG = "notification_open_log"
    private const val RECEIVED_PUSHES = "notification_received_pushes"

    interface NotificationDeviceRegistrationResponseListener {
        /** [result] is the device id. */
        fun onSuccess(result: String)
        fun onApiProcessFailure(error: NotificationApiError)
        fun onFailure(exception: Exception)
    }

    interface RegisterPushTargetResponseListener {
        fun onSuccess(result: Unit)
        fun onApiProcessFailure(error: NotificationApiError)
        fun onFailure(exception: Exception)
    }

    interface RemoteMessageListListener {
        fun onSuccess(remoteMessageList: List<NautilusRemoteMessage>)
        fun onApiProcessFailure(notificationApiError: NotificationApiError)
        fun onFailure(throwable: Exception)
    }

    /** Registers this device with its last FCM token, OS and app version and the notification permission. */
    fun registerNotificationDevice(listener: NotificationDeviceRegistrationResponseListener) {
        val device = try {
            val context = NautilusServerData.context
            val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            JSONObject()
                .put("deviceId", deviceId())
                .put("fcmToken", NautilusServerData.preferences.getString(FCM_TOKEN, null) ?: JSONObject.NULL)
                .put("os", "Android ${Build.VERSION.RELEASE}")
                .put("appVersion", version ?: JSONObject.NULL)
                .put("notificationPermitted", NautilusNotificationHandler.hasNotificationPermission(context))
                .put("registeredDateTime", NautilusServerData.format(NautilusServerData.now()))
        } catch (e: Exception) {
            listener.onFailure(e)
            return
        }
        NautilusServerData.preferences.edit().putString(DEVICE, device.toString()).apply()
        listener.onSuccess(device.getString("deviceId"))
    }

    /** Makes [target] (a CId or a PId) a target of this device's pushes. */
    fun registerPushTarget(target: RegistrationTarget, listener: RegisterPushTargetResponseListener) {
        val entry = JSONObject()
            .put("deviceId", deviceId())
            .put("type", target.javaClass.simpleName)
            .put("target", target.id)
        val targets = NautilusServerData.readArray(PUSH_TARGETS).objects()
            .filterNot { it.getString("type") == entry.getString("type") } + entry
        NautilusServerData.writeArray(PUSH_TARGETS, org.json.JSONArray(targets))
        listener.onSuccess(Unit)
    }

    /** Logs that the push [pushId] was opened, and how and where. */
    fun registerOpenPushMessage(pushId: Int, pushCategory: Int, openType: PushOpenType, location: Location?) {
        val log = NautilusServerData.readArray(OPEN_LOG).put(
            JSONObject()
                .put("pushId", pushId)
                .put("pushCategory", pushCategory)
                .put("openType", openType.name)
                .put("latitude", location?.latitude ?: JSONObject.NULL)
                .put("longitude", location?.longitude ?: JSONObject.NULL)
                .put("openedDateTime", NautilusServerData.format(NautilusServerData.now()))
        )
        NautilusServerData.writeArray(OPEN_LOG, log)
    }

    /** The pushes sent after [startDateTime] (all when null), newest first, one page of them. */
    fun getRemoteNotifications(
        offset: Int,
        limit: Int,
        startDateTime: NautilusZonedDateTime?,
        listener: RemoteMessageListListener
    ) {
        NautilusServerData.pagingError(offset, limit)?.let {
            listener.onApiProcessFailure(NotificationApiError(400, it))
            return
        }
        val page = try {
            val since = NautilusServerData.millis(startDateTime)
            val now = NautilusServerData.now()
            NautilusServerData.page(
                history().filter {
                    val sent = NautilusServerData.millis(it.sentDateTime) ?: return@filter false
                    sent <= now && (since == null || sent > since)
                }.sortedByDescending { NautilusServerData.millis(it.sentDateTime) },
                offset, limit
            )
        } catch (e: Exception) {
            listener.onFailure(e)
            return
        }
        listener.onSuccess(page)
    }

    /** The push history: the shipped pushes and the received ones, one entry per push id. */
    internal fun history(): List<NautilusRemoteMessage> =
        (NautilusServerData.items("notifications") +
            NautilusServerData.readArray(RECEIVED_PUSHES).objects())
            .associateBy { it.getInt("pushId") }.values
            .map {
                NautilusRemoteMessage(
                    pushId = it.getInt("pushId"),
                    pushCategory = it.intOrNull("pushCategory") ?: 0,
                    title = it.stringOrNull("title"),
                    body = it.stringOrNull("body"),
                    transitionParameter = it.stringOrNull("transitionParameter"),
                    sentDateTime = NautilusServerData.dateTime(it.getString("sentDateTime")),
                )
            }

    /** Adds a push this device received to the push history. */
    internal fun addReceivedPush(message: NautilusRemoteMessage) {
        val received = NautilusServerData.readArray(RECEIVED_PUSHES).put(
            JSONObject()
                .put("pushId", message.pushId)
                .put("pushCategory", message.pushCategory)
                .put("title", message.title ?: JSONObject.NULL)
                .put("body", message.body ?: JSONObject.NULL)
                .put("transitionParameter", message.transitionParameter ?: JSONObject.NULL)
                .put("sentDateTime", message.sentDateTime.dateTimeString)
        )
        NautilusServerData.writeArray(RECEIVED_PUSHES, received)
    }

    internal fun setFcmToken(token: String) {
        NautilusServerData.preferences.edit().putString(FCM_TOKEN, token).apply()
    }

    private fun deviceId(): String {
        val preferences = NautilusServerData.preferences
        preferences.getString("notification_device_id", null)?.let { return it }
        val deviceId = UUID.randomUUID().toString()
        preferences.edit().putString("notification_device_id", deviceId).apply()
        return deviceId
    }
}
