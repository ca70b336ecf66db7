/*
 * Wraps the Marketing Cloud and CDP SDKs behind one object that configures them at startup and
 * then forwards identity changes, custom events and notification-permission attributes. The SDKs
 * are set up by init. The other methods reach them through requestSdk callbacks, so their work
 * runs only once the SDK is ready. Every public method starts with the same BuildVariant.SANDBOX
 * check and returns at once, so a sandbox build neither configures nor calls either SDK. Event
 * attributes are plain mutable maps. Callers can fill them through setEventItem, and dates are
 * stored as UTC strings built by toEventString.
 */
package com.seldedex.ma2.custom.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.google.firebase.FirebaseApp
import com.seldedex.ma2.R
import com.salesforce.marketingcloud.MarketingCloudConfig
import com.salesforce.marketingcloud.cdp.CdpConfig
import com.salesforce.marketingcloud.cdp.CdpSdk
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions
import com.salesforce.marketingcloud.notifications.NotificationMessage
import com.salesforce.marketingcloud.sfmcsdk.InitializationStatus
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object MarketingCloudManager {
    fun init(context: Context) {
        // Returning here means SFMCSdk.configure is never called, so nothing else in this object
        // may assume a configured SDK in sandbox builds, which is why each method repeats this
        // check.
        if (BuildVariant.SANDBOX) {
            return
        }

        // Lifecycle events are tracked automatically, but screen views are not, so screens reach
        // the CDP only through the custom events sent below.
        val cdpConfig = CdpConfig.Builder(context, context.getString(R.string.cdp_source_id), context.getString(R.string.cdp_endpoint))
            .trackScreens(false)
            .trackLifecycle(true)
            .build()

        val mcConfig = MarketingCloudConfig.builder().apply {
            // The push sender id comes from the Firebase app's options and is set only when that
            // value is non-null. This requires FirebaseApp to be initialized before init runs.
            val fcmOptions = FirebaseApp.getInstance().options
            fcmOptions.gcmSenderId?.let {
                setSenderId(it)
            }

            setApplicationId(context.getString(R.string.mc_application_id))
            setAccessToken(context.getString(R.string.mc_access_token))
            setMarketingCloudServerUrl(context.getString(R.string.mc_application_url))
            setAnalyticsEnabled(true)
            // With this false, push registration does not wait for setUserId, so a device
            // registers anonymously until a contact key is set.
            setDelayRegistrationUntilContactKeyIsSet(false)

            // Links the SDK opens are forced onto the app's custom scheme, so the VIEW intent
            // resolves to the app rather than a browser.
            setUrlHandler { c: Context, url: String, urlSource: String ->
                val uri = Uri.parse(url)
                // A URL with a different or missing scheme is prefixed whole: "coupon/1" has no
                // scheme and becomes "<app scheme>://coupon/1", while a URL already on the app
                // scheme is used as parsed.
                val tappedUri = if (uri.scheme != "jp.yellowhat.yellowhatapp") {
                    Uri.parse("jp.yellowhat.yellowhatapp://$url")
                } else uri
                PendingIntent.getActivity(
                    c, 0, Intent(Intent.ACTION_VIEW, tappedUri),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            // The first lambda builds the tap intent for a notification, using the same scheme
            // rewrite as the URL handler. The second returns the id of the channel the
            // notification is posted to.
            val notifOptions = NotificationCustomizationOptions.create(
                R.drawable.gcm_icon,
                { context, message ->
                    // Creating a PendingIntent for use when the notification is opened
                    val uri = message.url?.let { url -> Uri.parse(url) }
                    // When the message has no URL, the tap opens the app as its launcher does.
                    val tappedUri = uri?.let {
                        if (uri.scheme != "jp.yellowhat.yellowhatapp") {
                            Uri.parse("jp.yellowhat.yellowhatapp://${message.url}")
                        } else uri
                    }
                    PendingIntent.getActivity(
                        context, 0,
                        tappedUri?.let { Intent(Intent.ACTION_VIEW, it) }
                            ?: context.packageManager.getLaunchIntentForPackage(context.packageName),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                },
                { context, message ->
                    context.getSystemService(Context.NOTIFICATION_SERVICE)
                        ?.let { it as? NotificationManager }
                        ?.let { manager ->
                            if (message.sound == NotificationMessage.Sound.NONE) {
                                "notification.salesforce.silence".also {
                                    // Messages whose sound is NONE go to a low-importance channel
                                    // and all others to a default-importance one. Creating a
                                    // channel whose id already exists does not reset the
                                    // importance the user chose. If the notification service
                                    // cannot be obtained as a NotificationManager, the SDK's
                                    // default channel is created and its id used instead.
                                    NotificationChannel(
                                        "notification.salesforce.silence",
                                        "サウンドなし",
                                        NotificationManager.IMPORTANCE_LOW
                                    )
                                        .let { channel -> manager.createNotificationChannel(channel) }
                                }
                            } else {
                                "notification.salesforce.default".also {
                                    NotificationChannel(
                                        "notification.salesforce.default",
                                        "サウンドあり",
                                        NotificationManager.IMPORTANCE_DEFAULT
                                    )
                                        .let { channel -> manager.createNotificationChannel(channel) }
                                }
                            }
                        }
                        ?: com.salesforce.marketingcloud.notifications.NotificationManager.createDefaultNotificationChannel(context)
                }
            )
            setNotificationCustomizationOptions(notifOptions)
            setInboxEnabled(true)
        }.build(context)

        // The push and CDP configs are registered together, so both modules start from this single
        // call.
        SFMCSdk.configure(
            context,
            SFMCSdkModuleConfig.build {
                pushModuleConfig = mcConfig
                cdpModuleConfig = cdpConfig
            }
        ) {
            // The result is only logged. A failed status does not stop later requestSdk calls from
            // being queued.
            if (it.status == InitializationStatus.SUCCESS) {
                Log.d("MC_SDK",  "Successfully initialized.")
            } else {
                Log.e("MC_SDK",  "Initialization failed: ${it.status}")
            }
        }
    }

    fun setUserId(key: String?) {
        if (BuildVariant.SANDBOX) {
            return
        }

        // A null key is ignored, but an empty string is not null and is passed through, which is
        // how removeUserId reaches setProfileId.
        if (key == null) return
        SFMCSdk.requestSdk {
            // Set the Id to the existing contact associated with the device.
            it.identity.setProfileId(key)
            Log.d("ContactKeySetter", "ContactKey set to $key")
        }
    }

    fun removeUserId() {
        if (BuildVariant.SANDBOX) {
            return
        }
        // Forwards an empty key through setUserId, which sets it as the profile id.
        setUserId("")
    }

    fun messages(callback: (PushModuleInterface) -> Unit) {
        if (BuildVariant.SANDBOX) {
            return
        }
        SFMCSdk.requestSdk {
            // The callback runs only after the push module is available, and never in sandbox
            // builds, so callers must not rely on it being invoked.
            it.mp { pmi -> callback(pmi) }
        }
    }

    fun sendSignupEvent() {
        if (BuildVariant.SANDBOX) {
            return
        }
        // Each event method requests opt-in consent from the CDP before tracking. Both calls are
        // asynchronous requests, not a blocking sequence.
        CdpSdk.requestSdk {
            it.consent = Consent.OPT_IN
        }
        SFMCSdk.requestSdk {
            val event = EventManager.customEvent("signupEvent", mapOf())
            SFMCSdk.track(event)
        }
    }

    fun sendTapEvent(eventName: String, userId: String) {
        if (BuildVariant.SANDBOX) {
            return
        }
        CdpSdk.requestSdk {
            it.consent = Consent.OPT_IN
        }
        SFMCSdk.requestSdk {
            // Every tap event carries eventName and userId, and the event itself is always named
            // "appTapEvent". The caller's eventName travels only as an attribute.
            val attributes = HashMap<String, Any?>()
            attributes["eventName"] = eventName
            attributes["userId"] = userId
            SFMCSdk.track(EventManager.customEvent("appTapEvent", attributes))
        }
    }

    fun sendTapEvent(eventName: String, userId: String, block: MarketingCloudManager.(MutableMap<String, Any?>) -> Unit) {
        if (BuildVariant.SANDBOX) {
            return
        }
        CdpSdk.requestSdk {
            it.consent = Consent.OPT_IN
        }
        SFMCSdk.requestSdk {
            val attributes = HashMap<String, Any?>()
            attributes["eventName"] = eventName
            attributes["userId"] = userId
            // The block runs after the two fixed keys are set, so it can overwrite or remove them,
            // for example with setEventItem(key, null), before the event is tracked.
            block.invoke(this, attributes)
            SFMCSdk.track(EventManager.customEvent("appTapEvent", attributes))
        }
    }

    fun sendCouponEvent(eventName: String, userId: String) {
        if (BuildVariant.SANDBOX) {
            return
        }
        CdpSdk.requestSdk {
            it.consent = Consent.OPT_IN
        }
        SFMCSdk.requestSdk {
            val attributes = HashMap<String, Any?>()
            attributes["eventName"] = eventName
            attributes["userId"] = userId
            SFMCSdk.track(EventManager.customEvent("couponEvent", attributes))
        }
    }

    fun sendCouponEvent(eventName: String, userId: String, block: MarketingCloudManager.(MutableMap<String, Any?>) -> Unit) {
        if (BuildVariant.SANDBOX) {
            return
        }
        CdpSdk.requestSdk {
            it.consent = Consent.OPT_IN
        }
        SFMCSdk.requestSdk {
            val attributes = HashMap<String, Any?>()
            attributes["eventName"] = eventName
            attributes["userId"] = userId
            block.invoke(this, attributes)
            SFMCSdk.track(EventManager.customEvent("couponEvent", attributes))
        }
    }

    fun sendNotificationEvent(context: Context) {
        if (BuildVariant.SANDBOX) {
            return
        }
        // If the notification service is unavailable, notifications are reported as enabled.
        val isEnabled = context.getSystemService(Context.NOTIFICATION_SERVICE)
            ?.let { it as? NotificationManager }
            ?.let { nm -> nm.areNotificationsEnabled() }
            ?: true
        sendNotificationEvent(isEnabled)
    }

    fun sendNotificationEvent(enabled: Boolean) {
        if (BuildVariant.SANDBOX) {
            return
        }
        SFMCSdk.requestSdk {
            it.mp { pmi: PushModuleInterface ->
                val reg = pmi.registrationManager
                // Both attributes are written as strings in one edit, so the enabled flag and its
                // timestamp are committed together. For example, true is stored as "true".
                reg.edit()
                    .setAttribute("notifications_enabled", enabled.toString())
                    .setAttribute("notifications_updated_at", Date().toEventString())
                    .commit()
            }
        }
    }

    fun MutableMap<String, Any?>.setEventItem(key: String, value: Any?) {
        if (BuildVariant.SANDBOX) {
            return
        }
        // A null value removes the key instead of storing null, a Date is stored in the event
        // string form, and anything else is stored unchanged.
        when (value) {
            null -> remove(key)
            is Date -> put(key, value.toEventString())
            else -> put(key, value)
        }
    }

    private fun Date.toEventString(): String {
        // The locale is fixed, so the output does not depend on the device's locale. In UTC, the X
        // pattern prints a zero offset as a trailing "Z".
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX", Locale.JAPAN)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(this)
    }
}
