/*
 * All work here is driven by callbacks, because the constructor registers this object as the
 * queue's insert-threshold listener, a consent listener, an SDK event subscriber and a behavior
 * listener, and tearDown removes the same four. Incoming events pass through track, which filters
 * by name and consent before queueing them with the session id and location. upload asks
 * QueueEventManager for the rows that consent allows, and send posts them as a single batch. The
 * outcome of that batch is then visible through state.
 */
package com.salesforce.marketingcloud.cdp.events

import com.salesforce.marketingcloud.cdp.CdpConfig
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import com.salesforce.marketingcloud.cdp.location.LocationManager
import com.salesforce.marketingcloud.cdp.logging.CdpLogger
import com.salesforce.marketingcloud.cdp.session.SessionManager
import com.salesforce.marketingcloud.cdp.storage.dao.InsertTriggerListener
import com.salesforce.marketingcloud.cdp.storage.events.QueueEvent
import com.salesforce.marketingcloud.cdp.storage.managers.QueueEventManager
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorListener
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorManager
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorType
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventSubscriber
import com.salesforce.marketingcloud.sfmcsdk.components.http.NetworkManager
import com.salesforce.marketingcloud.sfmcsdk.components.http.Request
import org.json.JSONArray
import org.json.JSONObject
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager as SdkEventManager

/**
 * Puts tracked events into the queue with the current session id and location, and uploads the
 * queue to `<endpoint>/events` when it fills up or the app goes to the background.
 *
 * - OPT_OUT: events are dropped, and so is the queue except the consent rows; only those are
 *   uploaded.
 * - PENDING: events wait in the queue; nothing is uploaded.
 * - OPT_IN: everything is uploaded.
 *
 * Events tracked through SFMCSdk.track() come in as engagement events; with trackLifecycle and
 * trackScreens set, app foreground/background and screen entries are tracked too.
 */
internal class EventManager(
    private val queueEventManager: QueueEventManager,
    private val consentManager: ConsentManager,
    private val sessionManager: SessionManager,
    private val locationManager: LocationManager,
    private val networkManager: NetworkManager,
    private val behaviorManager: BehaviorManager,
    private val sdkEventManager: SdkEventManager,
    private val config: CdpConfig,
) : InsertTriggerListener, ConsentManager.ConsentListener, EventSubscriber, BehaviorListener {

    /**
     * Set only for the length of one send and cleared in its finally block, so a request that
     * throws does not leave later uploads blocked.
     */
    @Volatile
    private var uploading = false

    /**
     * HTTP code of the most recent upload response; null until a request has returned, and shown
     * as JSON null in state.
     */
    @Volatile
    private var lastUploadCode: Int? = null

    init {
        queueEventManager.insertTriggerListener = this
        consentManager.addListener(this)
        sdkEventManager.subscribe(this)
        behaviorManager.register(this)
    }

    fun track(event: Event) {
        if (event.name.isBlank()) {
            CdpLogger.w(TAG) { "An event without a name is not tracked." }
            return
        }
        // Consent events pass the OPT_OUT check so that the opt-out decision itself can still be
        // queued and sent.
        if (consentManager.consent == Consent.OPT_OUT && event !is ConsentEvent) {
            CdpLogger.d(TAG) { "Consent is OPT_OUT; $event dropped." }
            return
        }
        queueEventManager.sendEventToQueue(event, sessionManager.sessionId, locationManager.location)
    }

    override fun onConsentChanged(consent: Consent) {
        // The consent row is written before the OPT_OUT purge on the next line, so the purge keeps
        // it, and upload runs last so it reads the new consent.
        queueEventManager.updateConsent(ConsentEvent(consent), sessionManager.sessionId, locationManager.location)
        if (consent == Consent.OPT_OUT) queueEventManager.deleteAllExceptConsent()
        upload()
    }

    override fun onEventPublished(events: List<com.salesforce.marketingcloud.sfmcsdk.components.events.Event>) {
        // Each SDK event keeps its name, attributes and date, and still goes through track's
        // blank-name and OPT_OUT checks.
        events.forEach { track(Event(it.name, Event.Category.ENGAGEMENT, it.attributes, it.date)) }
    }

    override fun onBehavior(type: BehaviorType, screenName: String?) {
        when (type) {
            BehaviorType.APP_FOREGROUNDED -> if (config.trackLifecycle) track(Event("AppForeground"))
            BehaviorType.APP_BACKGROUNDED -> {
                if (config.trackLifecycle) track(Event("AppBackground"))
                // Upload starts on every backgrounding, whether lifecycle tracking is on or not;
                // with it on, the AppBackground event is queued first.
                upload()
            }
            BehaviorType.SCREEN_ENTRY -> if (config.trackScreens && screenName != null) {
                track(Event("ScreenView", attributes = mapOf("screenName" to screenName)))
            }
        }
    }

    override fun onInsertTriggerThresholdReached() {
        upload()
    }

    /** Reads the rows that the consent allows to send and sends them; one upload at a time. */
    fun upload() {
        val listener = object : QueueEventManager.QueueEventListener {
            override fun onGetFinished(queueEvents: List<QueueEvent>) = send(queueEvents)
        }
        // Under PENDING events accumulate unsent; under OPT_OUT only consent rows are read,
        // matching what onConsentChanged keeps.
        when (consentManager.consent) {
            Consent.PENDING -> Unit
            Consent.OPT_OUT -> queueEventManager.getConsent(listener)
            Consent.OPT_IN -> queueEventManager.getAll(listener)
        }
    }

    private fun send(queueEvents: List<QueueEvent>) {
        // Rows that have failed MAX_FAILED_COUNT times stay in the queue but are never sent again.
        // At most MAX_BATCH_SIZE of the remaining rows go out: with 250 eligible rows the first
        // 100 in query order are sent and 150 wait for the next trigger.
        val batch = queueEvents.filter { it.failedCount < MAX_FAILED_COUNT }.take(MAX_BATCH_SIZE)
        if (batch.isEmpty() || uploading) return
        uploading = true
        val ids = batch.map { it.id }.toTypedArray()
        val body = JSONObject()
            .put("appSourceId", config.appId)
            .put("events", JSONArray().apply { batch.forEach { put(it.toJson()) } })
            .toString()
        try {
            val response = networkManager.executeSync(Request("${config.endpoint}/events", body = body))
            lastUploadCode = response.code
            if (response.isSuccessful) {
                // Only this batch's ids are deleted, so rows queued during the request remain.
                queueEventManager.deleteById(ids)
            } else {
                CdpLogger.w(TAG) { "Upload of ${ids.size} events failed with ${response.code}." }
                // A row that fails three times reaches count 3 and is then excluded by the filter
                // above.
                queueEventManager.incrementFailedCount(ids)
            }
        } finally {
            uploading = false
        }
    }

    val state: JSONObject
        get() = JSONObject()
            .put("uploading", uploading)
            .put("lastUploadCode", lastUploadCode ?: JSONObject.NULL)

    fun tearDown() {
        queueEventManager.insertTriggerListener = null
        consentManager.removeListener(this)
        sdkEventManager.unsubscribe(this)
        behaviorManager.unregister(this)
    }

    companion object {
        private const val TAG = "~!EventManager"
        const val MAX_BATCH_SIZE = 100
        const val MAX_FAILED_COUNT = 3
    }
}
