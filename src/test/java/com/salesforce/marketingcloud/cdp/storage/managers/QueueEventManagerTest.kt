/*
 * Checks QueueEventManager against a real QueueEventDao on an in-memory SQLite database, with an
 * executor that runs each task on the calling thread. Every manager call, including getAll's
 * listener callback, has therefore finished before it returns, so the tests can read results right
 * after each call without waiting. The helper all() turns the listener-based getAll into a plain
 * list. Each test writes rows through sendEventToQueue or updateConsent before reading them back.
 */
package com.salesforce.marketingcloud.cdp.storage.managers

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.salesforce.marketingcloud.cdp.consent.Consent
import com.salesforce.marketingcloud.cdp.events.ConsentEvent
import com.salesforce.marketingcloud.cdp.events.Event
import com.salesforce.marketingcloud.cdp.location.Coordinates
import com.salesforce.marketingcloud.cdp.storage.dao.QueueEventDao
import com.salesforce.marketingcloud.cdp.storage.events.QueueEvent
import com.salesforce.marketingcloud.sfmcsdk.components.utils.SdkExecutors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QueueEventManagerTest {

    /**
     * SQLiteDatabase.create(null) opens a fresh in-memory database for each test instance, so rows
     * never carry over between tests. The table must exist before the DAO is used.
     */
    private val db = SQLiteDatabase.create(null).apply { execSQL(QueueEventDao.CREATE_TABLE) }
    /**
     * The threshold test inserts four rows, one more than this value, and expects exactly one
     * notification once the listener is attached.
     */
    private val dao = QueueEventDao(db, insertThreshold = 3)
    private val direct = Executor { it.run() }
    private val manager = QueueEventManager(dao, SdkExecutors(direct))

    private fun all(): List<QueueEvent> {
        // Stays empty if the listener never fires. With the direct executor it has already been
        // replaced by the time getAll returns.
        var result: List<QueueEvent> = emptyList()
        manager.getAll(object : QueueEventManager.QueueEventListener {
            override fun onGetFinished(queueEvents: List<QueueEvent>) {
                result = queueEvents
            }
        })
        return result
    }

    @After
    fun close() = db.close()

    @Test
    fun sendEventToQueue_storesEventWithSessionAndLocation_nullEventIsSkipped() {
        // A null event must add no row: the asserts below expect exactly the two named events, in
        // insert order.
        manager.sendEventToQueue(null, "s1", null)
        manager.sendEventToQueue(Event("cartView"), "s1", Coordinates(1.5, 2.5))
        manager.sendEventToQueue(Event("search"), "s1", null)

        val rows = all()
        assertEquals(listOf("cartView", "search"), rows.map { it.toJson().getString("eventType") })
        // Only the first event was sent with coordinates, so its latitude is set and the second's
        // is null.
        assertEquals(1.5, rows[0].latitude!!, 0.0)
        assertNull(rows[1].latitude)
        assertEquals(setOf("s1"), rows.map { it.sessionId }.toSet())
    }

    @Test
    fun deleteAllExceptConsent_keepsConsentRows_getConsentReturnsThem() {
        manager.sendEventToQueue(Event("cartView"), "s1", null)
        manager.updateConsent(ConsentEvent(Consent.OPT_OUT), "s1", null)
        // Only the row written by updateConsent should survive; the cartView row goes.
        manager.deleteAllExceptConsent()

        var consent: List<QueueEvent> = emptyList()
        manager.getConsent(object : QueueEventManager.QueueEventListener {
            override fun onGetFinished(queueEvents: List<QueueEvent>) {
                consent = queueEvents
            }
        })
        assertEquals(1, consent.size)
        assertEquals("opt_out", consent[0].toJson().getString("status"))
        // getAll returning the same single row shows the other row was removed from the table, not
        // just left out of getConsent.
        assertEquals(consent, all())
    }

    @Test
    fun incrementFailedCount_andDeleteById_touchOnlyTheGivenRows() {
        manager.sendEventToQueue(Event("a"), "s1", null)
        manager.sendEventToQueue(Event("b"), "s1", null)
        // Destructures the two rows in insert order, a then b.
        val (a, b) = all()

        manager.incrementFailedCount(arrayOf(a.id))
        manager.incrementFailedCount(arrayOf(a.id))
        // Two increments on a give 2, while b, never passed in, stays at 0.
        assertEquals(listOf(2, 0), all().map { it.failedCount })

        // The unknown id among the given ones does not stop a from being deleted, and the call
        // does not throw.
        manager.deleteById(arrayOf(a.id, "unknown"))
        assertEquals(listOf(b.id), all().map { it.id })
    }

    @Test
    fun insertThreshold_isRelayedToTheListenerOnceSet() {
        var reached = 0
        manager.sendEventToQueue(Event("a"), "s1", null)
        manager.sendEventToQueue(Event("b"), "s1", null)
        manager.sendEventToQueue(Event("c"), "s1", null)
        // Nothing is reported while no listener is set.
        assertEquals(0, reached)

        // The listener is attached after the first three rows exist, so the fourth insert is the
        // one that reports.
        manager.insertTriggerListener = com.salesforce.marketingcloud.cdp.storage.dao.InsertTriggerListener { reached++ }
        manager.sendEventToQueue(Event("d"), "s1", null)
        assertEquals(1, reached)
        assertTrue(all().size == 4)
    }
}
