/*
 * Exercises the module singleton's life cycle: configure, queued requestSdk callbacks, consent,
 * tracking, state reporting, tenant deprovisioning, reconfiguration and storage failure. Callbacks
 * to requesters are posted to the main looper, so tests drain the Robolectric looper before
 * checking them. Queued rows are read by opening the queue database file directly. The static
 * instance and SDK_INSTANCE_REQUESTS are reset before and after every test, so no test sees
 * another test's singleton or pending requests.
 */
package com.salesforce.marketingcloud.cdp

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.location.Coordinates
import com.salesforce.marketingcloud.cdp.storage.dao.QueueEventDao
import com.salesforce.marketingcloud.cdp.storage.events.QueueEvent
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkComponents
import com.salesforce.marketingcloud.sfmcsdk.components.utils.SdkExecutors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CdpSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** A context whose storage waits for [gate], so a test can see the module initializing. */
    private class GatedContext(base: Context, val gate: CountDownLatch) : ContextWrapper(base) {
        override fun getApplicationContext(): Context = this
        override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
            gate.await(5, TimeUnit.SECONDS)
            return super.getSharedPreferences(name, mode)
        }
    }

    /**
     * An executor that runs each task on the thread that submits it.
     */
    private val direct = Executor { it.run() }

    /**
     * appId defaults to "source-1". A config with another appId counts as a different
     * configuration when configure is called while the module is ready.
     */
    private fun config(context: Context = app, appId: String = "source-1") =
        CdpConfig.Builder(context, appId, "http://localhost:1").trackLifecycle(true).build()

    private fun components(context: Context = app) =
        SFMCSdkComponents(context, SdkExecutors(direct))

    /** Configures the module and waits for its status. */
    private fun configureAndWait(config: CdpConfig = config(), components: SFMCSdkComponents = components()): Boolean {
        // Waits up to 10 seconds for the status callback. The assertion fails the test if none
        // arrives, and otherwise the callback's isSuccessful is returned.
        val done = CountDownLatch(1)
        var success = false
        CdpSdk.configure(config, components) { success = it.isSuccessful; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        return success
    }

    private fun requestNow(): CdpSdk {
        var sdk: CdpSdk? = null
        CdpSdk.requestSdk { sdk = it }
        // requestSdk posts delivery to the main looper, so the looper must be idled first. Without
        // that, sdk stays null and sdk!! throws.
        shadowOf(Looper.getMainLooper()).idle()
        return sdk!!
    }

    private fun queuedRows(): List<QueueEvent> {
        val db = SQLiteDatabase.openDatabase(
            app.getDatabasePath("sfmc_cdp_queue.db").path, null, SQLiteDatabase.OPEN_READWRITE
        )
        // use closes the database handle once the rows are read.
        return db.use { QueueEventDao(it).getAll() }
    }

    @Before
    @After
    fun reset() {
        // Clears the singleton and any queued requests. The list is cleared while holding a lock
        // on the list itself.
        CdpSdk.staticTearDown()
        synchronized(CdpSdk.SDK_INSTANCE_REQUESTS) { CdpSdk.SDK_INSTANCE_REQUESTS.clear() }
    }

    @Test
    fun configure_initializesThenDeliversQueuedRequestsOnceReady() {
        val gate = CountDownLatch(1)
        val context = GatedContext(app, gate)
        val done = CountDownLatch(1)
        // configure returns while initialization is still blocked at the gate.
        CdpSdk.configure(config(context), components(context)) { done.countDown() }

        // Still INITIALIZING: the request waits in the queue.
        val delivered = mutableListOf<CdpSdk>()
        CdpSdk.requestSdk { delivered.add(it) }
        // During initialization the listener is stored, not called. Idling the looper does not
        // deliver it.
        assertEquals(1, CdpSdk.SDK_INSTANCE_REQUESTS.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(delivered.isEmpty())

        // Releasing the gate lets initialization finish. The queued request is then posted,
        // delivered when the looper is idled, and removed from the queue.
        gate.countDown()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, delivered.size)
        assertTrue(CdpSdk.SDK_INSTANCE_REQUESTS.isEmpty())
        assertEquals("READY", delivered[0].getState().getString("moduleState"))
    }

    @Test
    fun requestSdk_whenReady_isPostedNotRunInline() {
        assertTrue(configureAndWait())
        var called = 0
        // Even when the module is ready the callback is posted rather than run inline, so the
        // count stays 0 until the looper is idled.
        CdpSdk.requestSdk { called++ }
        assertEquals(0, called)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, called)
    }

    @Test
    fun consent_isSetButPendingIsRejected() {
        configureAndWait()
        val sdk = requestNow()
        assertEquals(Consent.PENDING, sdk.consent)

        sdk.consent = Consent.OPT_IN
        assertEquals(Consent.OPT_IN, sdk.consent)
        // Once consent is decided it cannot be set back to PENDING. The value stays OPT_IN.
        sdk.consent = Consent.PENDING
        assertEquals(Consent.OPT_IN, sdk.consent)
        sdk.consent = Consent.OPT_OUT
        assertEquals(Consent.OPT_OUT, sdk.consent)
        // Each decided change is logged as a consent row.
        assertEquals(listOf("consentLog", "consentLog"), queuedRows().map { it.eventType })
    }

    @Test
    fun track_queuesEventWithSessionIdAndLocation() {
        configureAndWait()
        val sdk = requestNow()
        sdk.consent = Consent.OPT_IN
        // The location is kept for 60 units. LocationManagerTest shows such a location lasts 60
        // 000 ms.
        sdk.setLocation(Coordinates(35.68, 139.76), 60)

        sdk.track(Event("cartView", attributes = mapOf("sku" to "A-1")))

        // single fails if there are no engagement rows or more than one. The consent row also sits
        // in the queue.
        val row = queuedRows().single { it.eventType == "engagement" }
        assertEquals(sdk.getState().getJSONObject("sessionManager").getString("sessionId"), row.sessionId)
        assertEquals(35.68, row.latitude!!, 0.0)
        assertEquals(139.76, row.longitude!!, 0.0)
        val json = row.toJson()
        assertEquals("cartView", json.getString("eventType"))
        // Custom attributes appear at the top level of the row's JSON, next to eventType.
        assertEquals("A-1", json.getString("sku"))
    }

    @Test
    fun getState_reportsModuleAndManagers() {
        configureAndWait()
        val state = requestNow().getState()
        assertEquals("CDP", state.get("name").toString())
        assertEquals("READY", state.getString("moduleState"))
        assertEquals("PENDING", state.getJSONObject("consentManager").getString("consent"))
        assertTrue(state.getJSONObject("config").getBoolean("trackLifecycle"))
        // Only the presence of these keys is checked, not their contents.
        listOf("sessionManager", "eventManager", "locationManager").forEach { assertTrue(state.has(it)) }
    }

    @Test
    fun tenantDeprovisioned_dropsLaterRequestsUntilConfiguredAgain() {
        configureAndWait()
        val sdk = requestNow()
        sdk.consent = Consent.OPT_IN
        sdk.track(Event("cartView"))

        // After deprovisioning, later requests are neither delivered nor queued, and the queued
        // event rows are deleted.
        sdk.onTenantDeprovisioned()

        var called = false
        CdpSdk.requestSdk { called = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        assertTrue(CdpSdk.SDK_INSTANCE_REQUESTS.isEmpty())
        assertTrue(queuedRows().isEmpty())

        // configure() still starts over from TENANT_DEPROVISIONED.
        assertTrue(configureAndWait())
        // Configuring again after deprovisioning starts with consent back at PENDING.
        assertEquals(Consent.PENDING, requestNow().consent)
    }

    @Test
    fun configure_sameConfigWhenReadyAnswersAtOnce_otherConfigReinitializes() {
        configureAndWait()
        val first = requestNow()

        var status: InitializationStatus? = null
        // With an equal config while ready, the status is set before configure returns, and the
        // same instance is kept.
        CdpSdk.configure(config(), components()) { status = it }
        assertEquals(CdpSdkInitializationStatus(true), status)
        assertTrue(first === requestNow())

        // A different appId builds a new instance.
        assertTrue(configureAndWait(config(appId = "source-2")))
        assertFalse(first === requestNow())
    }

    @Test
    fun configure_failingStorage_reportsFailureAndDropsQueuedRequests() {
        // A context whose storage throws, so initialization fails.
        val broken = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
            override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences =
                throw IllegalStateException("no storage")
        }
        var called = false
        // This request is queued before configure. The failure drops it undelivered.
        CdpSdk.requestSdk { called = true }

        assertFalse(configureAndWait(config(broken), components(broken)))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(called)
        assertTrue(CdpSdk.SDK_INSTANCE_REQUESTS.isEmpty())
    }

    @Test
    fun unregisterWhenReadyListener_removesQueuedRequest() {
        // The listener fails the test if it is ever delivered, which proves unregistering removed
        // it before configure made the module ready.
        val listener = CdpReadyListener { throw AssertionError("must not be delivered") }
        CdpSdk.requestSdk(listener)
        CdpSdk.unregisterWhenReadyListener(listener)
        // A null listener is accepted without throwing.
        CdpSdk.unregisterWhenReadyListener(null)
        assertTrue(CdpSdk.SDK_INSTANCE_REQUESTS.isEmpty())
        configureAndWait()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
