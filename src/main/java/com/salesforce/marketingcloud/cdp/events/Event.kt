package com.salesforce.marketingcloud.cdp.events

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import java.util.Date

/**
 * One event for Data Cloud: a name, its category and its attributes.
 */
open class Event(
    val name: String,
    val category: Category = Category.ENGAGEMENT,
    val attributes: Map<String, Any?> = emptyMap(),
    val date: Date = Date(),
) {
    enum class Category(val value: String) {
        ENGAGEMENT("engagement"),
        PROFILE("profile"),
        CONSENT("consentLog"),
    }

    override fun toString() = "Event(name=$name, category=${category.value})"

    companion object {
        private const val TAG = "~!Event"

        /**
         * Looks the advertising id up on its own thread (the lookup blocks). [callback] gets null
         * when it cannot be had or the user has limited ad tracking.
         */
        @JvmStatic
        fun getAdvertisingId(context: Context, callback: (String?) -> Unit) {
            Thread({
                val id = try {
                    AdvertisingIdClient.getAdvertisingIdInfo(context)
                        .takeUnless { it.isLimitAdTrackingEnabled }?.id
                } catch (e: Exception) {
                    CdpLogger.d(TAG) { "No advertising id: $e" }
                    null
                }
                callback(id)
            }, "CdpSdk_AdId").start()
        }

        /** The profile event that ties this installation (and its profile id, if set) together. */
        @JvmStatic
        fun deviceIdentity(sdk: SFMCSdk, advertisingId: String?): Event = Event(
            "identity",
            Category.PROFILE,
            mapOf(
                "deviceId" to sdk.identity.installationId,
                "profileId" to sdk.identity.profileId,
                "advertiserId" to advertisingId,
                "isAnonymous" to if (sdk.identity.profileId == null) "1" else "0",
            ),
        )
    }
}

/**
 * Records a consent decision; kept in the queue even when other events are dropped.
 */
class ConsentEvent(val consent: Consent) : Event(
    "consentLog",
    Category.CONSENT,
    mapOf("status" to consent.name.lowercase(), "purpose" to "Tracking"),
)
