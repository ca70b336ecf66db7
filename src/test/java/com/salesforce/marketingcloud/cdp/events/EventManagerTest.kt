/*
 * Runs EventManager against an in-memory SQLite queue and an HttpServer on localhost that answers
 * /token and /events. The server records each events body and its Authorization header. Tests
 * change the status codes the handlers return to drive token and upload failures. All SDK work
 * uses a direct executor, and the assertions made right after track and consent changes expect the
 * upload to have finished by then.
 */
package com.salesforce.marketingcloud.cdp.events

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import com.salesforce.marketingcloud.cdp.CdpConfig
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.consent.ConsentManager
import com.salesforce.marketingcloud.cdp.http.CdpAuthenticator
import com.salesforce.marketingcloud.cdp.location.LocationManager
import com.salesforce.marketingcloud.cdp.session.SessionManager
import com.salesforce.marketingcloud.cdp.storage.dao.QueueEventDao
import com.salesforce.marketingcloud.cdp.storage.managers.QueueEventManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkComponents
import com.salesforce.marketingcloud.sfmcsdk.components.behaviors.BehaviorType
import com.salesforce.marketingcloud.sfmcsdk.components.utils.SdkExecutors
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.Executor
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager as SdkEventManager

/**
 * The queue's consent rules and its upload, against a small HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which setUp reads back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val received = mutableListOf<JSONObject>()
    private val authHeaders = mutableListOf<String?>()
    /**
     * Status codes the handlers answer with. Tests set them before triggering an upload.
     */
    private var tokenCode = 200
    private var eventsCode = 200
    /**
     * Counts the authenticator's onTenantDeprovisioned calls.
     */
    private var deprovisioned = 0

    /**
     * A null path gives an in-memory database. The queue table is created before the DAO is used.
     */
    private val db = SQLiteDatabase.create(null).apply { execSQL(QueueEventDao.CREATE_TABLE) }
    private val dao = QueueEventDao(db)
    private lateinit var consentManager: ConsentManager
    private lateinit var sdkEvents: SdkEventManager
    private lateinit var components: SFMCSdkComponents
    private lateinit var manager: EventManager

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        server.createContext("/token") { ex ->
            val body = if (tokenCode == 200) """{"accessToken":"t-1","expiresIn":3600}""" else "{}"
            ex.sendResponseHeaders(tokenCode, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.createContext("/events") { ex ->
            authHeaders.add(ex.requestHeaders.getFirst("Authorization"))
            received.add(JSONObject(ex.requestBody.readBytes().decodeToString()))
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(eventsCode, -1)
            ex.close()
        }
        server.start()

        val direct = Executor { it.run() }
        components = SFMCSdkComponents(app, SdkExecutors(direct))
        sdkEvents = components.eventManager
        val config = CdpConfig.Builder(app, "source-1", "http://localhost:${server.address.port}")
            .trackLifecycle(true).build()
        consentManager = ConsentManager(prefs("consent"))
        // The authenticator shares consentManager with the event manager and reports
        // deprovisioning to the counter above.
        val authenticator = CdpAuthenticator(
            config, components.createNetworkManager(), prefs("auth"), consentManager,
            object : CdpAuthenticator.CdpAuthenticatorListener {
                override fun onTenantDeprovisioned() {
                    deprovisioned++
                }
            }
        )
        // The network manager is built with the authenticator, so event uploads carry the fetched
        // token.
        manager = EventManager(
            QueueEventManager(dao, components.executors),
            consentManager,
            SessionManager(CdpConfig.DEFAULT_SESSION_TIMEOUT_SECONDS, components.behaviorManager, prefs("session")),
            LocationManager(prefs("location"), consentManager),
            components.createNetworkManager(authenticator),
            components.behaviorManager,
            sdkEvents,
            config,
        )
    }

    @After
    fun tearDown() {
        manager.tearDown()
        server.stop(0)
        db.close()
    }

    /**
     * Decodes each queued row's payload and takes its eventType, in queue order.
     */
    private fun names() = dao.getAll().map { JSONObject(it.payload).getString("eventType") }

    @Test
    fun consentRules_pendingQueues_optOutDropsAllButConsentRows() {
        // Under PENDING, events from the manager, from the SDK event manager and from the
        // foreground behaviour are all queued. The blank name " " is not queued, so four calls
        // give three rows. Nothing is sent.
        manager.track(Event("cartView"))
        sdkEvents.track(listOf(SdkEventManager.customEvent("appTapEvent", mapOf("eventName" to "Top"))!!))
        components.behaviorManager.dispatch(BehaviorType.APP_FOREGROUNDED)
        manager.track(Event(" "))
        assertEquals(listOf("cartView", "appTapEvent", "AppForeground"), names())
        assertTrue(received.isEmpty())

        // Opting out keeps only the consent row, and "search", tracked afterwards, is not queued.
        consentManager.consent = Consent.OPT_OUT
        manager.track(Event("search"))

        // The queue is cut down to the consent row, and only that row is sent.
        assertEquals(1, received.size)
        assertEquals("consentLog", received[0].getJSONArray("events").getJSONObject(0).getString("eventType"))
        // The consent row is deleted once it has been sent.
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun upload_sendsQueueWithTokenAndDeletesSentRows() {
        // The event is queued under PENDING. Opting in then triggers an upload with the token from
        // /token.
        manager.track(Event("cartView", attributes = mapOf("sku" to "A-1")))
        consentManager.consent = Consent.OPT_IN

        assertEquals(listOf("Bearer t-1"), authHeaders)
        val body = received.single()
        assertEquals("source-1", body.getString("appSourceId"))
        val events = body.getJSONArray("events")
        // The two events are the cartView event, which comes first and carries its sku, and the
        // consent row.
        assertEquals(2, events.length())
        assertEquals("A-1", events.getJSONObject(0).getString("sku"))
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun upload_failuresAreCountedAndRowsGiveUpAfterTheLimit() {
        // With /events failing, opting in makes one attempt. MAX_FAILED_COUNT - 1 manual uploads
        // then bring the attempts to MAX_FAILED_COUNT, and the single consent row records that
        // many failures.
        eventsCode = 500
        consentManager.consent = Consent.OPT_IN
        repeat(EventManager.MAX_FAILED_COUNT - 1) { manager.upload() }
        assertEquals(listOf(EventManager.MAX_FAILED_COUNT), dao.getAll().map { it.failedCount })

        // Once the row has reached the limit, another upload sends nothing, so the request count
        // stays at MAX_FAILED_COUNT.
        manager.upload()
        assertEquals(EventManager.MAX_FAILED_COUNT, received.size)
    }

    @Test
    fun token_goneMeansTenantDeprovisioned_andNothingIsSent() {
        // A 410 from /token triggers one deprovision callback. No events request is made, and each
        // of the two queued rows, cartView and the consent row, counts one failure.
        tokenCode = 410
        manager.track(Event("cartView"))
        consentManager.consent = Consent.OPT_IN

        assertEquals(1, deprovisioned)
        assertTrue(received.isEmpty())
        assertEquals(listOf(1, 1), dao.getAll().map { it.failedCount })
    }
}
